/*
 * Represents the empty db-cascade-delete marker element; the boolean constructor passes its flag
 * to EmptyElement, and unmarshal fills a fresh instance from a parsed element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.EmptyElement;

public class DbCascadeDelete extends EmptyElement {

  public static String _tagName = "db-cascade-delete";

  public String get_TagName() {
    return _tagName;
  }

  public static DbCascadeDelete unmarshal(Element el) {
    return (DbCascadeDelete)EmptyElement.unmarshal(el, new DbCascadeDelete());
  }

  public DbCascadeDelete(boolean data) {
    super(data);
  }

  public DbCascadeDelete() {
  }

}
