/*
 * Loads the place-project wizard's ResTable bundle once, at class initialization, and returns its
 * string for a given number; every placeproj page gets its text through it.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class PlaceProjectStrings {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.wizard.placeproj.ResTable");

  static String getMessage(int i) {
    return bundle.getString(i);
  }

}
