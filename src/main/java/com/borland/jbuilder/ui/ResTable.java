/*
 * Message texts served by index: 0 is the dialog title, 1 is the invalid-value text, and 2 is the
 * same text plus the restore value.
 */
package com.borland.jbuilder.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] messages = {
    "Invalid Content",
    "\n\"{0}\" is invalid.",
    "\n\"{0}\" is invalid. Restoring to \"{1}\"",
  };
  public ResTable() {
    strings = messages;
  }
}
