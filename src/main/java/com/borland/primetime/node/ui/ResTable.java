/*
 * Supplies this package's UI strings as a positional array read by index through ResourceStrings.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Entries are found by position, so inserting or removing one shifts every later index that
   * callers use.
   */
  private static final String[] entries = {

      /*0*/"Add",
      /*1*/"a",
      /*2*/"Associated extensions:",
      /*3*/"x",
      /*4*/"Custom file type definitions",
      /*5*/"File Types",
      /*6*/"Enter new extension",
      /*7*/"Add Custom Extension",
      /*8*/"The extension \"{0}\" is predefined",
      /*9*/"Recognized file types:",
      /*10*/"f",
      /*11*/"Remove",
      /*12*/"v",

  };

  public ResTable() {
    this.strings = ResTable.entries;
  }
}
