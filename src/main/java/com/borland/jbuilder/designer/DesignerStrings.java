package com.borland.jbuilder.designer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the strings of this package's ResTable, by index.
 */
class DesignerStrings {
  /**
   * Throws ClassCastException on class initialization if the ResTable bundle is not a
   * StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.designer.ResTable");

  /**
   * index is a position in the ResTable, not a key.
   */
  static String getString(int index) {
    return bundle.getString(index);
  }
}
