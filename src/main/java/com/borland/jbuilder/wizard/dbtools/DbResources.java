/*
 * Loads the dbtools ResTable bundle once as a class constant and returns its entries by index to
 * the package's UI classes.
 */
package com.borland.jbuilder.wizard.dbtools;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class DbResources {

  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
      "com.borland.jbuilder.wizard.dbtools.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

}
