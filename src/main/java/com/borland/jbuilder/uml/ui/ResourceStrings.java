/*
 * Loads the ResTable bundle once, when the class initializes, and returns its strings by integer
 * index for this package.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.uml.ui.ResTable");
  static String resourceString(int index) {
    return bundle.getString(index);
  }
}
