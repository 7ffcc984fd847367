/*
 * Supplies the schema view's user-visible strings as one flat array that ResTableStrings reads by
 * position. Most actions take three slots (label, description and mnemonic letter), most field
 * labels take two (label and one-letter mnemonic), and headings take one, so positions are not
 * multiples of three.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{

  /**
   * Callers index this array by number: 37 gives "Import Schema From...", 38 its description and
   * 39 the mnemonic "I". Inserting or reordering any entry shifts every later index that callers
   * use.
   */
  private static final String[] entries =
      {"Add Column",                "Add new column to selected table.",          "C",
       "Add DataSource",            "Add new datasource.",                        "C",
       "Add Table",                 "Add new table to selected datasource.",      "T",
       "Browse Classes",            "CMP Column Properties",
       "CMP Table Properties",
       "Column Properties",
       "Create Entity Bean",        "Create entity beans from selection.",        "C",
       "DataSource Properties",
       "Java data type:",
       "d",
       "Delete",                    "Delete selected nodes.",                     "D",
       "Edit Column CMP Properties...", "Edit the CMP properties for selected column.", "C",
       "Edit Column Properties...", "Edit the properties for selected column.",   "C",
       "Edit DataSource Properties...", "Edit the properties for selected data source.", "T",
       "Edit Table CMP Properties...", "Edit the CMP properties for selected tables.", "T",
       "Export Schema To...",       "Export using one of these resolvers.",       "X",
       "Import Schema From...",     "Import using one of these providers.",       "I",
       "Is primary key:",
       "k",
       "Java SQL type:",
       "s",
       "Driver:",
       "d",
       "Url:",
       "u",
       "COLUMN",
       "TABLE",
       "Ordinal:",
       "o",
       "Password:",
       "p",
       "Precision:",
       "p",
       "Rename",                    "Rename selected node.",                      "R",
       "Scale:",
       "s",
       "Username:",
       "s"
  };

  public ResTable()
  {
    this.strings = entries;
  }
}
