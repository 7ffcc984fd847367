/*
 * Holds the English texts for the XML-DBMS wizards as one ordered array that ResourceStrings loads
 * as a resource bundle. Each entry is found purely by its position, and the integer constants in
 * ResourceStrings name those positions. Inserting, deleting or reordering an entry therefore
 * shifts every later index and silently changes the text shown or written. Entries 3 and 15 are
 * full SQL statements with their own semicolons, copied verbatim into generated scripts. The
 * single-letter entries are read with charAt(0), as entry 50 is for the action mnemonic.
 */
package com.borland.jbuilder.wizard.xml.database;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] values =
  {
    /* 0 */  "Choose the DTD document to use as input for Map generation.",
    /* 1 */  "Choose the Map document:",
    /* 2 */  "Create default XMLDBMSKey table",
    /* 3 */  "CREATE TABLE XMLDBMSKey (HighKey Integer);",
    /* 4 */  "Create SQL Script failure",
    /* 5 */  "Create default XMLDBMSKey table",
    /* 6 */  "Generate XMLDBMS SQL Scripts",
    /* 7 */  "Input DTD file:",
    /* 8 */  "D",
    /* 9 */  "Enter JDBC connection information.",
    /* 10 */  "Error",
    /* 11 */  "Generate map failure",
    /* 12 */  "Incomplete information provided",
    /* 13 */  "Please provide input DTD file name",
    /* 14 */  "Input DTD not specified",
    /* 15 */  "INSERT INTO XMLDBMSKey VALUES (0);",
    /* 16 */  "JDBC Driver:",
    /* 17 */  "JDBC URL:",
    /* 18 */  "K",
    /* 19 */  "MAP file:",
    /* 20 */  "Output Map file:",
    /* 21 */  "Generate XML-DBMS Map and SQL for data transfer",
    /* 22 */  "XML-DBMS",
    /* 23 */  "Generate XML-DBMS Map document and SQL Script",
    /* 24 */  "Generate XML-DBMS Map document and SQL script",
    /* 25 */  "XML-DBMS Wizard",
    /* 26 */  "M",
    /* 27 */  "Output dir:",
    /* 28 */  "Please provide output Map file name",
    /* 29 */  "Output Map file name not specified",
    /* 30 */  "Output Map file name not specified",
    /* 31 */  "Output Map file name not specified",
    /* 32 */  "Please provide output SQL file name",
    /* 33 */  "Output Script file name not specified",
    /* 34 */  "Password:",
    /* 35 */  "P",
    /* 36 */  "Preserve order within PCDATA elements",
    /* 37 */  "Please provide output Map file name",
    /* 38 */  "Please provide output Script file name",
    /* 39 */  "Output SQL file:",
    /* 40 */  "Choose SQL File",
    /* 41 */  "Generate XMLDBMS SQL Scripts from a Map document ",
    /* 42 */  "XMLDBMS SQL script Generator",
    /* 43 */  "SqlGeneration Wizard",
    /* 44 */  "SQL Script file:",
    /* 45 */  "S",
    /* 46 */  "User Name:",
    /* 47 */  "Choose Map File",
    /* 48 */  "XML",
    /* 49 */  "Choose DTD File",
    /* 50 */  "D",
  };

  /**
   * Installs the array as the bundle's strings, which ResourceStrings.getString then reads by
   * index.
   */
  public ResTable() {
    strings = values;
  }
}
