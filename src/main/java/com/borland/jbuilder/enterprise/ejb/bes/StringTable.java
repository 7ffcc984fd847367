package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the localized strings of this package.
 */
class StringTable {

  /**
   * Loaded once when this class is initialized. The cast holds because ResTable extends
   * StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.bes.ResTable");


  // Returns the string at the given index of ResTable.
  static String getMessage(int idx) {
    return bundle.getString(idx);
  }

  static String getString(int idx) {
    return getMessage(idx);
  }
}
