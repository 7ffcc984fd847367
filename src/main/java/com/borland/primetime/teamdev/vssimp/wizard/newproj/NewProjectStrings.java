/*
 * Loads the new-project wizard's ResTable bundle once, when the class initializes, and returns its
 * string for a given number.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class NewProjectStrings {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.wizard.newproj.ResTable");

  static String getMessage(int i) {
    return bundle.getString(i);
  }

}
