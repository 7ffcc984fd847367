/*
 * Supplies the message strings that JotResourceLookup loads under this class's name, by filling
 * the inherited strings array.
 */
package com.borland.jbuilder.jot;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages = new String[]{

    "-- Your InstanceVisibility setting must be an integer"
  };

  public ResTable() {
    strings = messages;
  }
}
