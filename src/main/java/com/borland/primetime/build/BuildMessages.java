package com.borland.primetime.build;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * A common point for the access of localized resources for the build package.
 * The resources come from com.borland.primetime.build.ResTable.
 */

class BuildMessages {

  /** Enumerated values for various types of messages, used as indexes into the tables. */

  static final int AUTOSAVE_TITLE = 0;

  static final int USER_CANCELLED = 1;

  static final int PROPERTY_PAGE_NAME = 2;

  /**
   * Must match the position of the COULD_NOT_SAVE_FILE entry in ResTable.
   */
  static final int COULD_NOT_SAVE_FILE = 14;


  /**
   * Loaded once when the class initializes; a ResourceBundle that is not a
   * StringArrayResourceBundle fails with ClassCastException here.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.build.ResTable");
  /**
   * Get a string from this resource bundle
   * @param index constant identifying the particular resource string
   */
  static String getString(int index) {
    return bundle.getString(index);
  }
}
