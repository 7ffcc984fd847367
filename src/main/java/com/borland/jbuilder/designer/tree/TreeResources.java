package com.borland.jbuilder.designer.tree;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Gives access to the strings of the ResTable resource bundle.
 */
class TreeResources {
  /**
   * Loaded once when the class initialises. getBundle throws MissingResourceException if ResTable
   * cannot be found.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.designer.tree.ResTable");

  /**
   * Convenience method that gets a string from the resource bundle.
   * @param index the index
   * @return the indexed string
   */
  static String getString(int index) {
    return bundle.getString(index);
  }
}
