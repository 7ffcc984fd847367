/*
 * Holds the linkage dialog's user-visible text as one ordered array, handed to the string-array
 * bundle base class. Callers fetch each entry by its position, so an entry's index is its key.
 */
package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * The index in each leading comment is the number passed to LinkageResources.getString.
   * Inserting, removing or reordering a string shifts every later key and silently changes what
   * callers display. Entries 20 to 22 name LinkageGridPanel in their text, and 33 keeps trailing
   * spaces that become part of the displayed string.
   */
  private static final String[] resourceStrings = {
		/*       0 */ "Allow cascading deletes",
		/*       1 */ "Allow cascading updates",
		/*       2 */ "Bidirectional",
		/*       3 */ "B",
		/*       4 */ "Circular relations not allowed.",
		/*       5 */ "Clear All",
		/*       6 */ "Clear Column",
		/*       7 */ "Clear Row",
		/*       8 */ "Click for list of columns",
		/*       9 */ "Delay fetch of detail until needed",
		/*      10 */ "Detail query:",
		/*      11 */ "Detail query columns",
		/*      12 */ "Duplicate linkage not allowed.",
		/*      13 */ "A column name cannot be empty.",
		/*      14 */ "Help",
		/*      15 */ "Indeterminate",
		/*      16 */ "Link Queries",
		/*      17 */ "Many-to-many",
		/*      18 */ "Many-to-one",
		/*      19 */ "Master query columns",
		/*      20 */ "LinkageGridPanel: missing at least one parameter.",
		/*      21 */ "LinkageGridPanel: missing detail parameter.",
		/*      22 */ "LinkageGridPanel: missing master parameter.",
		/*      23 */ "New Row",
		/*      24 */ "Many-to-many relationships are not allowed.",
		/*      25 */ "At least one pair of columns must be selected",
		/*      26 */ "Self-joins are not allowed.",
		/*      27 */ "Table one references table two",
		/*      28 */ "o",
		/*      29 */ "One-to-many",
		/*      30 */ "One-to-one",
		/*      31 */ "A relationship between two primary keys is not allowed.",
		/*      32 */ "pair",
		/*      33 */ "Relation:  ",
		/*      34 */ "Relationship Directionality",
		/*      35 */ "Master query:",
		/*      36 */ "Specify relationship of master query to detail query:",
		/*      37 */ "Table Linkage",
		/*      38 */ "Table two references table one",
		/*      39 */ "t"
		};

  public ResTable() {
    // Installs the shared static array as the bundle's lookup table; only the reference is
    // assigned, so every instance reads the same entries.
    strings = resourceStrings;
  }
}
