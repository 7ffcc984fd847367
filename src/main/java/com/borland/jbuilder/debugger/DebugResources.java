/*
 * Loads the debugger's string-array resource bundle once, when the class initializes, and looks up
 * strings by numeric id; the other classes shown here get their display text through this lookup.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class DebugResources {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.debugger.ResTable");

  static String getResourceString(int resId) {
    return bundle.getString(resId);
  }
}
