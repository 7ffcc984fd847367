/*
 * Maps the delay-database-insert-until element to a text-valued object; unmarshal fills a fresh
 * DelayDatabaseInsertUntil from a parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class DelayDatabaseInsertUntil extends TextElement {

  public static String _tagName = "delay-database-insert-until";

  public String get_TagName() {
    return _tagName;
  }

  public static DelayDatabaseInsertUntil unmarshal(Element el) {
    return (DelayDatabaseInsertUntil)TextElement.unmarshal(el, new DelayDatabaseInsertUntil());
  }

  public DelayDatabaseInsertUntil(String data) {
    super(data);
  }

  public DelayDatabaseInsertUntil() {
  }

}
