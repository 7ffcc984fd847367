/*
 * Looks up editor display text by integer id in the ResTable resource bundle, which is cast to
 * StringArrayResourceBundle once, when the class loads.
 */
package com.borland.primetime.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class EditorStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.primetime.editor.ResTable");
  static String getString(int id) {
    return bundle.getString(id);
  }
}
