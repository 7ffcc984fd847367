package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * A convenience class for obtaining resource strings.
 *
 */
class ArchiveStrings {
  /**
   * Loaded once when the class initializes. The cast fails if ResTable stops extending
   * StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.archive.ResTable");

  /**
   * Returns the archive string corresponding to resId.
   *
   * @param resId  the ID of the string to be returned
   * @return the string corresponding to resId
   */
  static String getString(int resId) {
    return bundle.getString(resId);
  }
}
