package com.borland.primetime.vfs.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * The strings of the URL explorer, by index in the package's ResTable.
 */
class UrlExplorerStrings
{
  /**
   * The cast fails at class load unless ResTable is a StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.vfs.ui.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }
}
