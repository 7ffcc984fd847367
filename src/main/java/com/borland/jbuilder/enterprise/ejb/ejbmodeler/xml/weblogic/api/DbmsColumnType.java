/*
 * Maps the dbms-column-type element to a text-valued object; unmarshal fills a fresh
 * DbmsColumnType from a parsed element through TextElement's shared unmarshal.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class DbmsColumnType extends TextElement {

  public static String _tagName = "dbms-column-type";

  public String get_TagName() {
    return _tagName;
  }

  public static DbmsColumnType unmarshal(Element el) {
    return (DbmsColumnType)TextElement.unmarshal(el, new DbmsColumnType());
  }

  public DbmsColumnType(String data) {
    super(data);
  }

  public DbmsColumnType() {
  }

}
