/*
 * Loads the package's ResTable bundle once, at class initialization, and returns its strings by
 * integer ordinal.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class WeblogicResourceStrings {

  final static StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
      "com.borland.jbuilder.web.weblogic.ResTable");

  static String getMessage(int ord) {
    return bundle.getString(ord);
  }

}
