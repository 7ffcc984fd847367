/*
 * Loads the ResTable bundle once, when the class initializes, and returns its strings by position.
 */
package com.borland.jbuilder.uml.manager;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.uml.manager.ResTable");

  static String getString(int i) {
    return bundle.getString(i);
  }
}
