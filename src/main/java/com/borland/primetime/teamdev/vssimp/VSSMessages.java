/*
 * Returns resource strings by numeric id; the ResTable bundle must be a StringArrayResourceBundle,
 * or the class fails to initialise.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class VSSMessages {

  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.ResTable");

  static String getMessage(int id) {
    return bundle.getString(id);
  }
}
