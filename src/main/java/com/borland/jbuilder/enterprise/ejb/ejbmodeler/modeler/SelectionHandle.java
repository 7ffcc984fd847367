/*
 * Integer codes for the eight handles around a selected component, TOP_LEFT 1 through BOTTOM_RIGHT
 * 8, with NONE 0, plus a handle SIZE of 5.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

public class SelectionHandle {
  public static final int SIZE = 5;
  public static final int BOTTOM_RIGHT = 8;
  public static final int BOTTOM_CENTER = 7;
  public static final int BOTTOM_LEFT = 6;
  public static final int MIDDLE_LEFT = 5;
  public static final int MIDDLE_RIGHT = 4;
  public static final int TOP_RIGHT = 3;
  public static final int TOP_CENTER = 2;
  public static final int TOP_LEFT = 1;
  public static final int NONE = 0;
}
