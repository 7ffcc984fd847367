/*
 * Maps the create-default-dbms-tables element to a text-valued object; unmarshal fills a fresh
 * CreateDefaultDbmsTables from a parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class CreateDefaultDbmsTables extends TextElement {

  public static String _tagName = "create-default-dbms-tables";

  public String get_TagName() {
    return _tagName;
  }

  public static CreateDefaultDbmsTables unmarshal(Element el) {
    return (CreateDefaultDbmsTables)TextElement.unmarshal(el, new CreateDefaultDbmsTables());
  }

  public CreateDefaultDbmsTables(String data) {
    super(data);
  }

  public CreateDefaultDbmsTables() {
  }

}
