/*
 * Provides a table of UI strings as a StringArrayResourceBundle, where callers look entries up by
 * position in the array.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  public ResTable() {
    strings = resourceStrings;
  }

  /**
   * Array position is the lookup key, so inserting or reordering an entry shifts every later
   * index. Entry 12 is a single character, and callers in this document use only its first char.
   */
  private static final String[] resourceStrings = {
    "Add...",
     "Edit...",
     "Edit RDBMS Relation...",
     "Field Group Editor",
     "Field group:",
     "Field group name:",
     "Fields:",
     "Include updates:",
     "Max Elements:",
     "neither",
     "Remove",
     "Un-named Field Group",
     "_",
     "Field groups",
     "Define the RDBMS relation",
     "Click and drag to draw links between the columns of the table on the left and the table on the right. " +
     "These links indicate the foreign key relationships between the tables. " +
     "For many to many relationships, you will need to select a central linking table from the central " +
     "Table drop-down list. Draw links to the columns of this table to indicate how the table on the left " +
     "and the table on the right are related.",
     "WebLogic RDBMS Relation Editor"
  };
}
