/*
 * Supplies message strings by index from the ResTable bundle; loading fails unless that bundle is
 * a StringArrayResourceBundle.
 */
package com.borland.jbuilder.java;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceMessages {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.java.ResTable");

  static String message(int index) {
    return bundle.getString(index);
  }
}
