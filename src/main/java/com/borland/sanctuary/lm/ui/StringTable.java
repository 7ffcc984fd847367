package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Looks up the strings of the licence pages by their position in ResTable.
 */
class StringTable {

  /**
   * Loaded once at class initialization; a missing bundle or one of another type fails that
   * initialization.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
      "com.borland.sanctuary.lm.ui.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

  static String get(int index) {
    return bundle.getString(index);
  }
}
