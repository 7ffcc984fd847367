package com.borland.jbuilder.ide;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Looks up the strings of ResTable by index.
 */
class ResourceStrings {
  /**
   * Indexes passed to getString are positions in the ResTable messages array.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.ide.ResTable");

  static String getString(int stringId) {
    return bundle.getString(stringId);
  }
}
