/*
 * Loads the ResTable resource bundle once, as a StringArrayResourceBundle, when the class
 * initializes, and returns its strings by integer index.
 */
package com.borland.jbuilder.insight.java;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class InsightResources {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle(
      "com.borland.jbuilder.insight.java.ResTable");

  static String getResourceString(int index) {
    return bundle.getString(index);
  }
}
