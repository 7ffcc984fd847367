/*
 * Pairs a display string with a style code from the constants below, for rendering in a result
 * list.
 */
package com.borland.jbuilder.wizard.jbx;

class ResultItem {

  String data;
  int type;

  public String getData() {
    return data;
  }
  public int getType() {
    return type;
  }

  ResultItem(String newData, int newType) {
    data = newData;
    type = newType;
  }

  public static final int OK = 0;
  public static final int BAD = 1;
  public static final int GREY = 2;
  public static final int BOLD = 3;

}
