package com.borland.jbuilder.cmt.editors;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the strings of this package's ResTable, by index.
 */
class EditorMessages {
  /**
   * This is loaded once with the class. A missing bundle, or one of another type, makes class
   * initialization fail.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.cmt.editors.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

  static String get(int index) {
    return bundle.getString(index);
  }

  static String getMessage(int index) {
    return bundle.getString(index);
  }

  static String message(int index) {
    return bundle.getString(index);
  }
}
