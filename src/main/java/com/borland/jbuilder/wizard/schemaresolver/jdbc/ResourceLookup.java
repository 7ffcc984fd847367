/*
 * Loads the package's string bundle once, when the class initializes, and hands out its entries by
 * index.
 */
package com.borland.jbuilder.wizard.schemaresolver.jdbc;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
      "com.borland.jbuilder.wizard.schemaresolver.jdbc.ResTable");

  static String getResourceString(int i) {
    // The index is a position in the array that ResTable installs.
    return bundle.getString(i);
  }

}
