package com.borland.primetime.util;

import java.util.ResourceBundle;

/**
 * The util package's messages, looked up by index in its ResTable.
 */
class ResourceStrings
{
  /**
   * Fails when the class loads if the ResTable bundle is missing or is not a
   * StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.util.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }
}
