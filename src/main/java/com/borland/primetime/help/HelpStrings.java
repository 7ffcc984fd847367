package com.borland.primetime.help;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Strings are looked up by index in this package's ResTable bundle.
 */
class HelpStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.help.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }
}
