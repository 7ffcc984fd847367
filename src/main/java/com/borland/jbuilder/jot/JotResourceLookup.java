/*
 * Loads the ResTable string-array bundle once, at class initialization, and returns its strings by
 * integer index.
 */
package com.borland.jbuilder.jot;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class JotResourceLookup {
  static final StringArrayResourceBundle bundle =
      ((StringArrayResourceBundle)ResourceBundle.getBundle(
      "com.borland.jbuilder.jot.ResTable") );
  static String getString(int i) {
    return bundle.getString(i);
  }
}
