/*
 * Loads the printer's resource table once at class initialization, cast to
 * StringArrayResourceBundle, and returns its strings by integer index.
 */
package com.borland.primetime.printer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceMessages {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle(
      "com.borland.primetime.printer.ResTable");
  static String getMessage(int i) {
    return bundle.getString(i);
  }
}
