package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * A wrapper for the resource strings in the cvsimp package.
 */
class ResourceStrings {
  /**
   * Loaded once, when this class is initialized. If getBundle cannot find the table, or finds a
   * bundle that is not a StringArrayResourceBundle, initialization fails and every later use of
   * this class fails with it.
   */
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.cvsimp.ResTable");

  /**
   * The index is a position in the ResTable array.
   */
  static String getMessage(int index) {
    return bundle.getString(index);
  }
}
