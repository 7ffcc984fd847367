/*
 * Loads the ResTable bundle once, when the class initializes, and looks up its messages by integer
 * index.
 */
package com.borland.jbuilder.enterprise.ejb.generic;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class GenericStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.generic.ResTable");
  static String getMessage(int key) {
    return bundle.getString(key);
  }
}
