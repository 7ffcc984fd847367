/*
 * Loads the ResTable resource bundle once, cast to a string-array bundle, and looks up messages by
 * integer key.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class MessageBundle {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle(
      "com.borland.primetime.ide.ResTable");

  static String getString(int key) {
    return bundle.getString(key);
  }
}
