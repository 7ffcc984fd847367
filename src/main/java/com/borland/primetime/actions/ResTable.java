/*
 * Provides the string table for the bundle that ActionStrings loads by this class's name; the
 * constructor hands the fixed entries array to the inherited strings field.
 */
package com.borland.primetime.actions;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Callers look strings up by integer index, so inserting or reordering entries shifts every
   * later index.
   */
  private static final String[] entries = {
    " ({0})",
    "Missing setup information",
    "Scroll Down",
    "Scrolls the toolbar down",
    "d",
    "Scroll Left",
    "Scrolls the toolbar to the left",
    "l",
    "Scroll Right",
    "Scrolls the toolbar to the right",
    "r",
    "Scroll Up",
    "Scrolls the toolbar up",
    "u",
    "Enterprise version only",
    "Professional or Enterprise versions only"
  };

  public ResTable() {
    strings = entries;
  }
}
