/*
 * Looks up messages by integer index in the ResTable bundle, which is loaded once when this class
 * initializes.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResStrings {

  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
      "com.borland.jbuilder.dmm.dataset.ResTable");

  static String getMessage(int id) {
    return bundle.getString(id);
  }

}
