/*
 * Loads the ResTable bundle once, cast to StringArrayResourceBundle, and returns its strings by
 * integer index.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ClearCaseMessages {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.clearcase.ResTable") ;

  static String getMessage(int index) {
    return bundle.getString(index) ;
  }
}
