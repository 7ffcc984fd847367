package com.borland.jbuilder.node;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Holds the string array resource bundle of this package.
 */
class ResourceTable {
  /**
   * Loaded when the class is initialized; if the bundle is missing or of another type, class
   * initialization fails for every caller.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.node.ResTable");
  /**
   * Convenience method to extract a string from the array resource bundle.
   *
   * @param index The index to lookup
   * @return The string at the index specified.
   */
  static String lookupString(int index) {
    // Strings are looked up by array index, not by key.
    return bundle.getString(index);
  }
}
