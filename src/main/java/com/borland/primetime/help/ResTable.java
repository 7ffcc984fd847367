package com.borland.primetime.help;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Strings of the help package, addressed by position (HelpStrings). New entries go at the end.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String[] entries = {
    "Help",
    "H",
    "Display help for the current context",
    "Help Topics",
    "H",
    "Display the help topics",
  };

  public ResTable() {
    strings = entries;
  }
}
