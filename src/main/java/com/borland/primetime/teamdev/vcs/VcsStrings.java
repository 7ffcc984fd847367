/*
 * Fetches localized messages by numeric id from the ResTable string-array bundle, which is loaded
 * once when the class initialises.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class VcsStrings {
  final static StringArrayResourceBundle resourceBundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.vcs.ResTable");

  static String getMessage(int id) {
    return resourceBundle.getString(id);
  }
}
