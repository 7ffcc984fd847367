/*
 * Loads the ResTable bundle once, when the class is initialised, and returns its strings by
 * position for the validating fields.
 */
package com.borland.jbuilder.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class UiMessages {
  final static StringArrayResourceBundle bundle =
        (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.ui.ResTable");

  static String getMessage(int id) {
    return bundle.getString(id);
  }
}
