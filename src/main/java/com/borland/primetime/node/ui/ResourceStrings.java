/*
 * Loads the ResTable bundle once, at class initialization, and returns its strings by index.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  /**
   * The cast needs the resolved bundle to be a StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle
      = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.node.ui.ResTable");
  static String lookup(int ndx) { return bundle.getString(ndx); }
}
