/*
 * Loads the text bundle once, when the class initializes, and hands out its entries by index.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  /**
   * The cast relies on the named bundle class extending StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
          "com.borland.primetime.teamdev.vssimp.wizard.common.ResTable");

  static String getString(int i) {
    return bundle.getString(i);
  }
}
