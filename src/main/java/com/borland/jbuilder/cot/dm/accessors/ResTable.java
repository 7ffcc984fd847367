/*
 * Supplies the message text for this package, looked up by index through ResourceStrings.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  public ResTable() {
    strings = invalidDataTypeMessages;
  }

  /**
   * Index 0 is the prefix for the invalid data type message, and the type name is appended to it.
   */
  private static final String[] invalidDataTypeMessages = {
      "Invalid data type: "};

}
