/*
 * Loads the ResTable bundle once, at class initialization, and offers three interchangeable static
 * lookups that each return the entry at a given index.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle(
          "com.borland.jbuilder.enterprise.ejb.iplanet.ResTable");

  static String getMessage(int messageNumber) {
    return bundle.getString(messageNumber);
  }

  static String getString(int messageNumber) {
    return getMessage(messageNumber);
  }

  static String get(int messageNumber) {
    return getMessage(messageNumber);
  }
}
