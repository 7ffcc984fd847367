/*
 * Loads the ResTable resource bundle once, when the class initializes, and looks up message
 * strings in it by integer index.
 */
package com.borland.sanctuary.lm.mgr;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {

  static final StringArrayResourceBundle bundle =
  (StringArrayResourceBundle)java.util.ResourceBundle.getBundle("com.borland.sanctuary.lm.mgr.ResTable");

  static String getMessage(int msg) { return bundle.getString(msg); }
}
