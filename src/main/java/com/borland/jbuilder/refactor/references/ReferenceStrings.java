/*
 * Loads the ResTable bundle once, when the class loads, and returns its strings by zero-based
 * position in that table.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ReferenceStrings {

  static final StringArrayResourceBundle bundle;
  static {
    ResourceBundle rb = ResourceBundle
        .getBundle("com.borland.jbuilder.refactor.references.ResTable");
    bundle = (StringArrayResourceBundle) rb;
  }

  static String getString(int i) {
    return bundle.getString(i);
  }
}
