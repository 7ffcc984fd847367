package com.borland.primetime.help.viewer;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Strings of the help viewer, addressed by position (HelpSystem). New entries go at the end.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String[] entries = {
    "Help",
    "Back",
    "Forward",
    "Reload",
    "The help page could not be found",
    "The help books are not installed in the doc folder of the installation.",
    "{0} - Help",
  };

  public ResTable() {
    strings = entries;
  }
}
