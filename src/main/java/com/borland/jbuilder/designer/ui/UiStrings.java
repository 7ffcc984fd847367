/*
 * Loads the ResTable string-array bundle once, when the class initializes, and returns its entries
 * by integer index.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class UiStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.designer.ui.ResTable");

  static String getString(int i) {
    return bundle.getString(i);
  }
}
