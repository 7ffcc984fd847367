/*
 * Loads a resource bundle once, when the class initializes, and looks up message strings in it by
 * integer key.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Messages {
  static final StringArrayResourceBundle messages =
    (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.compiler.frontend.ResTable");

  static String getMessage(int message) {
    return messages.getString(message);
  }
}
