/*
 * Supplies the dbtools package's user-visible strings as a fixed array that DbResources reads by
 * index.
 */
package com.borland.jbuilder.wizard.dbtools;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Each index is a key used by callers. Single letters such as 1, 3 and 6 are read with charAt(0)
   * as mnemonics, so they must not be empty. Entries 9 to 11 are concatenated into one page
   * description, which is why 9 and 10 end with spaces.
   */
  private static final String[] resourceStrings = {
          /*       0 */ "Add...",
          /*       1 */ "a",
          /*       2 */ "JDataStore Explorer",
          /*       3 */ "J",
          /*       4 */ "Browse JDataStores",
          /*       5 */ "JDataStore Server",
          /*       6 */ "S",
          /*       7 */ "JDataStore Server for remote JDBC driver",
          /*       8 */ "Database Drivers",
          /*       9 */ "The JBuilder system classpath can be modified by creating new configuration files based on existing libraries.  ",
          /*      10 */ "Once those classes have been added to your system classpath, JBuilder system-level tools, ",
          /*      11 */ "such as the Database Pilot, will be able to access those classes.",
          /*      12 */ "Help",
          /*      13 */ "Database Pilot",
          /*      14 */ "D",
          /*      15 */ "Explore databases using JDBC",
          /*      16 */ "JDBC Monitor",
          /*      17 */ "M",
          /*      18 */ "Monitor JDBC calls",
          /*      19 */ "Log size:",
          /*      20 */ "Log Size...",
          /*      21 */ "l",
          /*      22 */ "Remove",
          /*      23 */ "r",
          /*      24 */ "Set maximum log size"
  };

  public ResTable() {
    // Points the bundle at the shared static array; only the reference is assigned, so instances
    // share one table.
    strings = resourceStrings;
  }

}
