/*
 * Loads the Data Modeler string table once and returns its entries by index, as the settings page
 * uses them.
 */
package com.borland.jbuilder.design.datamodeler;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class DataModelerStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
          "com.borland.jbuilder.design.datamodeler.ResTable");

  static String getString(int id) {
    return bundle.getString(id);
  }
}
