/*
 * Loads the string bundle once, when the class initializes, and returns its entries by index.
 */
package com.borland.jbuilder.node.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.node.ui.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

}
