/*
 * Gives the package's classes indexed access to the ResTable texts. The bundle is looked up by
 * class name once, when this class initializes, and cast to StringArrayResourceBundle. Callers
 * pass one of the integer constants below, each naming a position in the ResTable array. Only some
 * positions have a constant here.
 */
package com.borland.jbuilder.wizard.xml.database;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  /**
   * getBundle may pick a locale-specific variant of ResTable; whichever bundle is found must be a
   * StringArrayResourceBundle, or the cast fails during class initialization.
   */
  static final StringArrayResourceBundle
      bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
	  		"com.borland.jbuilder.wizard.xml.database.ResTable");

  /**
   * Retrieves the indexed string resource. 
	 */
  static String getString(int index) {
    return bundle.getString(index); 
	}

  /**
   * Index 2 is the checkbox label text, while index 3 is the CREATE TABLE statement itself.
   */
  public static final int CREATE_DEFAULT_ORDER_TABLE = 2;
  public static final int ERROR = 10;
  public static final int POPULATE_ORDER_TABLE = 15;
  public static final int OUT_DIR_LABEL = 27;
  public static final int OUTPUT_SCRIPT_NAME_NOT_SPECIFIED_MESSAGE = 33;
  public static final int USER_NAME_LABEL = 46;
  public static final int MAP_FILE_LABEL = 19;
  public static final int SQLGENERATION_WIZARD_TITLE = 43;
  public static final int SQL_SCRIPT_FILE_LABEL = 44;
  public static final int CREATE_DEFAULT_ORDER_TABLE_SQL = 3;
  public static final int PASSWORD_LABEL = 34;
  public static final int JDBC_DRIVER_CLASS_LABEL = 16;
  public static final int SQLGENERATION_ACTION_NAME = 42;
  public static final int SQLGENERATION_WIZARDPAGE1_INSTRUCTIONS = 1;
  public static final int JDBC_URL_LABEL = 17;
  public static final int SHORT_SQLGENERATION_ACTION_NAME = 48;
  /**
   * Entry 50 is the one-letter string "D"; the wizard action takes its first character as the menu
   * mnemonic.
   */
  public static final int SQLGENERATION_ACTION_MNEMONIC = 50;
  public static final int OUTPUT_SCRIPT_MESSAGE = 38;
  public static final int SQLGENERATION_WIZARDPAGE1_TITLE = 6;
  public static final int SQLGENERATION_ACTION_HINT = 41;
  public static final int OUTPUT_MAP_MESSAGE = 37;
  public static final int OUTPUT_MAP_NOT_SPECIFIED_MESSAGE = 30;
}
