package com.borland.jbuilder.schemamanager.jdbc;

import com.borland.primetime.util.StringArrayResourceBundle;

/** Strings of this package, accessed by their integer index in the array.
Append new strings at the end so that existing indexes keep their meaning.
 **/
public class ResTable extends StringArrayResourceBundle {
  /**
   * Strings are read by position through ResTableStrings, so reordering them changes every message
   * that uses an index.
   */
  private static final String[] messages = new String[] {
    "Error",
    "Schema Provider Error",
    "Warning",
  };
  public ResTable() {
    super();
    strings = messages;
  }
}
