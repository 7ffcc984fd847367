package com.borland.jbuilder.designer.dm;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the strings of this package's ResTable, by index.
 */
class ResourceStrings {
  /**
   * A missing bundle or failed cast throws during class initialization, so every later getText
   * call fails too.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.designer.dm.ResTable");

  static String getText(int index) {
    return bundle.getString(index);
  }
}
