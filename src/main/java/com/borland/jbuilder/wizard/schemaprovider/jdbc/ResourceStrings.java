/*
 * Looks up UI text by integer index in the ResTable bundle, which is loaded once by its class name
 * when this class initializes.
 */
package com.borland.jbuilder.wizard.schemaprovider.jdbc;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  /**
   * The cast works because the named bundle is ResTable, which extends StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.schemaprovider.jdbc.ResTable");

  /**
   *  Returns a String instance for the supplied String reference id.
   *
   * @param stringref the String pool reference id
   * @return String value at the reference
   */
  static String getString(int stringref) {
    // Returns the entry at that position; for example, getString(ERROR) reads position 8, "Error".
    return bundle.getString(stringref);
  }

  /**
   * The constants are listed out of numeric order, but each equals its entry's position in
   * ResTable.values: 0 to 18 with no gaps, with ERROR at 8 and the views pair at 17 and 18.
   */
  public static final int VIEWS = 17;
  public static final int VIEWS_MNEMONIC = 18;
  public static final int ALL_SCHEMAS = 0;
  public static final int ALL_SCHEMAS_MNEMONIC = 1;
  public static final int JDBC_INSTRUCTION = 2;
  public static final int JDBC_INSTRUCTION_2 = 3;
  public static final int JDBC_INSTRUCTION_3 = 4;
  public static final int SCHEMAS_AND_TABLE_TYPES = 5;
  public static final int WIZARD_TITLE = 6;
  public static final int WIZARD_CATEGORY = 7;
  public static final int WIZARD_MENU_TITLE = 9;
  public static final int WIZARD_DESCRIPTION = 10;
  public static final int WIZARD_MENU_TITLE_MNEMONIC = 11;
  public static final int JNDI_NAME = 12;
  public static final int JNDI_NAME_MNEMONIC = 13;
  public static final int ERROR_NOT_UNIQUE = 14;
  public static final int SPECIFY_A_JDBC_DATASOURCE = 15;
  public static final int ERROR = 8;
  public static final int CONNECTION_PANEL_USER_NAME_MNEMONIC = 16;
}
