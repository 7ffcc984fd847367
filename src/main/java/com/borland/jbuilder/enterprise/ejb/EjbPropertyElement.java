/*
 * Holds a named list of property items. The getters return an empty array or an empty string in
 * place of unset fields.
 */
package com.borland.jbuilder.enterprise.ejb;

import java.util.ArrayList;

public class EjbPropertyElement {
  private Object[] items;
  private String name;
  public void setItems(Object[] items) {
    this.items = items;
  }

  public Object[] getItems() {
    if (items == null) {
      return new Object[0];
    }
    return items;
  }
  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    if (name == null) {
      return "";
    }
    return name;
  }
  /**
   * The first string becomes the name and the rest become the items, so {"a","b","c"} gives name
   * "a" and items {"b","c"}. An empty array leaves both fields null, and a null array throws
   * NullPointerException.
   */
  public EjbPropertyElement(String[] properties) {
    if (properties.length > 0) {
      name = properties[0];
      java.util.ArrayList al = new java.util.ArrayList();
      for (int i = 1; i < properties.length; i++) {
        al.add(properties[i]);
      }
      items = (String[])al.toArray(new String[al.size()]);
    }
  }
  public EjbPropertyElement(String name, Object[] items) {
    this.name = name;
    this.items = items;
  }
  public EjbPropertyElement(String name) {
    this.name = name;
  }
}
