package com.borland.jbuilder.wizard.sampleidl;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  /**
   * Loaded once when the class initializes; the cast fails if the bundle found is not a
   * StringArrayResourceBundle.
   */
  private static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
           ResourceBundle.getBundle("com.borland.jbuilder.wizard.sampleidl.ResTable");

  // Looks up a string by its index in ResTable.
  static String getString(int key) {
    return bundle.getString(key);
  }
}
