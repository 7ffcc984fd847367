/*
 * Loads the package string table once and looks strings up by array index, as in getString(0) for
 * the page title.
 */
package com.borland.jbuilder.design;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.design.ResTable");
  static String getString(int id) {return bundle.getString(id);}
}
