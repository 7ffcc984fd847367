/*
 * Resource bundle backing ResourceLookup. Each string is addressed by its array index, as the
 * trailing comments show, so inserting or reordering an entry shifts every lookup after it. The
 * single-letter entries are mnemonics read with charAt(0), and entries 2 to 4 are joined into the
 * page instructions.
 */
package com.borland.jbuilder.wizard.schemaprovider.midas;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends com.borland.primetime.util.StringArrayResourceBundle {

  private static final String[] contents = {
      "All schemas", // 0
      "l", // 1

      "Enter the information necessary to connect to a JDBC datasource. ", // 2 
      "You can choose whether to display and model tables from all schemas, or just from the user's schema, as well as whether to display and model views.  ", // 3 
      "You must also specify a JNDI name for the datasource.", // 4 
      "Schemas and table types", // 5 
      "Enterprise", // 6 
      "JNDI name:", // 7 
      "J", // 8
      "Midas XML", // 9 
      "Import schema from a Midas XML file.", // 10 

      "M", // 11
      "Midas XML Schema Provider", // 12 
      "DataSource", // 13 
      "Specify a JDBC datasource", // 14 
      "s", // 15 
      "Views", // 16 
      "v" // 17
  };

  /**
   * Hands the array to the base class's strings field, which the index lookups read.
   */
  public ResTable() {
    strings = contents;
  }
}
