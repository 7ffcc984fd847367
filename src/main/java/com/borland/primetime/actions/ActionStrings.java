/*
 * Loads the actions package's string-array resource bundle once and returns its strings by integer
 * index.
 */
package com.borland.primetime.actions;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ActionStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.actions.ResTable");
  static String getResource(int index) {
    return bundle.getString(index);
  }
}
