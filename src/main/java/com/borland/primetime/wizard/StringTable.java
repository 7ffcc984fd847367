package com.borland.primetime.wizard;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * The wizard framework's strings that stand in the string table of the licence pages
 * (com.borland.sanctuary.lm.ui.ResTable), read by their position there.
 */
class StringTable {

  /**
   * The strings are fetched by their index in this bundle, not by a key.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
      "com.borland.sanctuary.lm.ui.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }
}
