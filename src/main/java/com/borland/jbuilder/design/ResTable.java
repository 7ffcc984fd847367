/*
 * Holds this package's localized strings; index 0 is the Design page title.
 */
package com.borland.jbuilder.design;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle  {

  private static final String[] entries= new String[] {
   "Design"
  };
  public ResTable() {
    strings = entries;
  }
}
