/*
 * Loads the ResTable resource bundle once, when the class is initialized, and looks up its strings
 * by integer index rather than by key.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.
         getBundle("com.borland.jbuilder.unittest.utils.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }
}
