package com.borland.jbuilder.schemamanager.jdbc;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
  Looks up strings of the ResTable bundle by index.
 */

class ResTableStrings {
  /**
   * Loaded once when the class initializes; a missing bundle fails that initialization rather than
   * a single lookup.
   */
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle) ResourceBundle.getBundle(
    "com.borland.jbuilder.schemamanager.jdbc.ResTable");

  static String getText(int keyNum) {
    return bundle.getString(keyNum);
  }
}
