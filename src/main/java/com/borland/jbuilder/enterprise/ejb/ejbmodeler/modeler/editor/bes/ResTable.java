/*
 * Holds this package's UI strings as one array that callers address by position. The trailing
 * comment on each entry gives its index.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Indexes are positional, so inserting or deleting an entry shifts every later index and
   * silently changes what existing numeric lookups return. New entries belong at the end. Entries
   * 2 and 4 are each a single string built by concatenation, so each one still occupies only one
   * index. Entry 10 is a single character, and callers use its first character.
   */
  private static final String[] messages = {
      "Add...",                                                                                  // 0
      "Define the lookup table reference",                                                       // 1
      "From the Table drop-down list on the right, specify the table you want this table to " +  // 2
      "reference. Click and drag to draw links between the columns of the table on the " +
      "left and the table on the right. These links indicate the foreign key relationships " +
      "between the tables. Use the 'Add Cross Table' button to add an intermediate table " +
      "by which two seemingly unrelated tables can be related.",
      "Define the relationship table reference",                                                 // 3
      "Click and drag to draw links between the columns of the table on the left and the " +     // 4
      "table on the right. These links indicate the foreign key relationships between the " +
      "tables. Use the 'Add Cross Table' button to add an intermediate table by which two " +
      "seemingly unrelated tables can be related. This is often, but not exclusively " +
      "the case for many to many relationships. A particular cross table can be selected " +
      "using the central Table drop-down list.",
      "Edit...",                                                                                 // 5
      "Edit Table Reference...",                                                                 // 6
      "Remove",                                                                                  // 7
      "Table Reference Editor",                                                                  // 8
      "Table references",                                                                        // 9
      "_",                                                                                       // 10
      "Undefined Table Reference",                                                               // 11
  };

  /**
   * Every instance points the inherited strings field at the same static array rather than a copy.
   */
  public ResTable() {
    strings = messages;
  }

}
