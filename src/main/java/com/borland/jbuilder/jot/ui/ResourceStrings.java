/*
 * Looks up UI strings by integer index in the ResTable bundle, which is loaded once when this
 * class is first used.
 */
package com.borland.jbuilder.jot.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
          ResourceBundle.getBundle("com.borland.jbuilder.jot.ui.ResTable");

  static String lookup(int i) {
    return bundle.getString(i);
  }
}
