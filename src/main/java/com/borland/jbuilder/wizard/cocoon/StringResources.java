/*
 * Loads the ResTable bundle once, at class initialization, and returns its entries by numeric
 * index to both wizard classes.
 */
package com.borland.jbuilder.wizard.cocoon;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class StringResources
{
  private static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.cocoon.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }
}
