package com.borland.jbuilder.wizard.app;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Common class which has a reference to the resource bundle.
 */
class ResourceStrings {

  // The resource bundle
  static final StringArrayResourceBundle BUNDLE = (StringArrayResourceBundle)ResourceBundle.getBundle(
      "com.borland.jbuilder.wizard.app.ResTable");

  /**
   * Get the string from the resource bundle at the given index.
   *
   * @param index index into resource bundle
   * @return string stored at this location
   */
  static String lookup(int index) {
    // Looks the string up by position in ResTable rather than by key.
    return BUNDLE.getString(index);
  }
}
