/*
 * Supplies the wizard's English UI strings as one array whose positions are the indices declared
 * in ResourceStrings; the comment above each entry names the constant that reads it, so inserting
 * or reordering entries shifts every later lookup.
 */
package com.borland.jbuilder.wizard.schemaprovider.jdbc;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * ERROR_NOT_UNIQUE carries a {0} placeholder that DataSourcePage fills with the JNDI name; the
   * three instruction parts are concatenated, so their trailing spaces separate the sentences;
   * each mnemonic entry is read only for its first character.
   */
  private static final String[] values = {
    // ALL_SCHEMAS
    "All schemas",
    // ALL_SCHEMAS_MNEMONIC
    "l",
    // JDBC_INSTRUCTION
    "Enter the information necessary to connect to a JDBC datasource. ",
    // JDBC_INSTRUCTION_2
    "You can choose whether to display and model tables from all schemas, or just from the user's schema, as well as whether to display and model views.  ",
    // JDBC_INSTRUCTION_3
    "You must also specify a JNDI name for the datasource.",
    // SCHEMAS_AND_TABLE_TYPES
    "Schemas and table types",
    // WIZARD_TITLE
    "Database Schema Provider",
    // WIZARD_CATEGORY
    "Enterprise",
    // ERROR
    "Error",
    // WIZARD_MENU_TITLE
    "Database",
    // WIZARD_DESCRIPTION
    "Import schema from existing database.",
    // WIZARD_MENU_TITLE_MNEMONIC
    "D",
    // JNDI_NAME
    "JNDI name:",
    // JNDI_NAME_MNEMONIC
    "J",
    // ERROR_NOT_UNIQUE
    "You have already defined a different DataSource with the JNDI name of {0}.",
    // SPECIFY_A_JDBC_DATASOURCE
    "Specify a JDBC datasource",
    // CONNECTION_PANEL_USER_NAME_MNEMONIC
    "s",
    // VIEWS
    "Views",
    // VIEWS_MNEMONIC
    "v",
  };

  /**
   * Hands the array to the inherited strings field, from which entries are read by position.
   */
  public ResTable() {
      strings = values;
  }
}
