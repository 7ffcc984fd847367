/*
 * Maps the dbms-column element to a text-valued object; unmarshal fills a fresh DbmsColumn from a
 * parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class DbmsColumn extends TextElement {

  public static String _tagName = "dbms-column";

  public String get_TagName() {
    return _tagName;
  }

  public static DbmsColumn unmarshal(Element el) {
    return (DbmsColumn)TextElement.unmarshal(el, new DbmsColumn());
  }

  public DbmsColumn(String data) {
    super(data);
  }

  public DbmsColumn() {
  }

}
