/*
 * Loads the ResTable bundle once, when the class is initialized, and returns its entries by
 * integer index.
 */
package com.borland.primetime.editor.emacs;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResTableAccessor {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.editor.emacs.ResTable");

  static String getString(int key) {
    return bundle.getString(key);
  }
}
