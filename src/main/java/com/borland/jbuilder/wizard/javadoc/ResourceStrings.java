/*
 * Loads ResTable once as the package's bundle and returns its string at a given numeric index.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.wizard.javadoc.ResTable");
  static String getMessage(int key) {
    return bundle.getString(key);
  }
}
