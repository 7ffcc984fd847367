/*
 * Loads the ResTable bundle once, at class initialization, and returns its strings by numeric
 * index to this package.
 */
package com.borland.jbuilder.enterprise.rar;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  final static StringArrayResourceBundle bundle;
  static {
    bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.rar.ResTable");
  }
  static String getString(int index) {
    return bundle.getString(index);
  }
}
