/*
 * Looks up UI strings by integer key in the ResTable bundle, which the cast requires to be a
 * StringArrayResourceBundle.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Messages {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
      "com.borland.jbuilder.xml.database.designer.ResTable");

  static String getMessage(int key) {
    return bundle.getString(key);
  }
}
