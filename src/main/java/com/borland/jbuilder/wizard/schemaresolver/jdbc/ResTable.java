/*
 * Supplies this package's localized strings as an array that callers read by position.
 */
package com.borland.jbuilder.wizard.schemaresolver.jdbc;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  static private final String[] entries={
      "File exists: \"{0}\".  Do you wish to overwrite it?"
      , "Overwrite File?"
      , "Save DDL File"
      , "Complete SQL DDL"
      , "Export DDL script to create this datasource."
      , "S"
  };

  public ResTable() {
    // Callers read entries by position, so reordering this array changes the text they get.
    strings = entries;
  }
}
