/*
 * Loads this package's message bundle once, at class initialisation, and hands out messages by
 * integer position.
 */
package com.borland.jbuilder.enterprise;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Convenience class for getting resources
 */
class ResourceStrings {
  /**
   * The cast requires the bundle to be a StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ResTable");

  static String getMessage(int ix) {
    return bundle.getString(ix);
  }
}
