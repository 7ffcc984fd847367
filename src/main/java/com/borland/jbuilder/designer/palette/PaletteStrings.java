package com.borland.jbuilder.designer.palette;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the strings of this package's ResTable, by index.
 */
class PaletteStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.designer.palette.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

  static String get(int index) {
    return bundle.getString(index);
  }
}
