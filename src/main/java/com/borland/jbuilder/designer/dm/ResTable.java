/*
 * Supplies a fixed table of display texts to StringArrayResourceBundle through its strings field,
 * for lookup by index. Texts containing {0} are patterns whose placeholder is filled by
 * Strings.format. One-character entries suit callers that take charAt(0) of a text as a button
 * mnemonic.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 *<p>Associate a localized string index and a resource string table
 */
public class ResTable extends StringArrayResourceBundle
{

  /**
   * Each entry's position is its key. Repeated texts still occupy separate indices, so inserting
   * or removing any entry shifts every later one.
   */
  private static final String[] stringTable = {

        "Cancel",
        "Continue",
        "Created instance",
        "Can't create source file",
        "Choose Row Iterator Class",
        "Restructuring {0}",
        "Could not find {0}",
        "NewColumn",
        "Delete Column",
        "D",
        "Remove the selected column from the Dataset",
        "Make all Metadata Dynamic",
        "y",
        "Make all Metadata Dynamic",
        "Error",
        "found {0}",
        "Found dataset {0}",
        "Choose the properties to display",
        "p",
        "Choose the properties to display",
        "Ignore All",
        "Instantiation failed",
        "I",
        "Add a column to the Dataset",
        "Insert Column",
        "Data Access",
        "in {0}",
        "Move Down",
        "w",
        "Move Column down by changing its Ordinal property",
        "Move Up",
        "U",
        "Move Column up by changing its Ordinal property",
        "DataStore {0} needs its fileName property set before it can be restructered",
        "<new column>",
        "OK",
        "Persist all Metadata",
        "M",
        "Persist all Metadata",
        "Properties to display",
        "Generate Row Iterator Class",
        "G",
        "Generate a RowIterator with getter/setters for each column",
        "Rebuild Project - {0} found but could not be instantiated",
        "Restructure completed",
        "Restructure",
        "R",
        "Restructure",
        "Generate Binder Methods",
        "Remove Underscores; Capitalize next letter",
        "Class Name:",
        "Extend RowIterator",
        "Generate Navigation Methods",
        "Generate Row Iterator",
        "All",
        "All",
        "A",
        "a",
        "None",
        "None",
        "N",
        "n",
        "Restucture",
        "&Use DataModule",
        "need to supply classname and datasetname"

  };

  public ResTable()
  {
    super();
    // This installs the shared static array, and every ResTable instance refers to the same table.
    strings = stringTable;
  }

}
