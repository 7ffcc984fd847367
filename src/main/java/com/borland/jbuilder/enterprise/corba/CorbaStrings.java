/*
 * Loads the ResTable string-array bundle once, when the class is initialized, and returns its
 * entries by numeric index.
 */
package com.borland.jbuilder.enterprise.corba;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class CorbaStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
            "com.borland.jbuilder.enterprise.corba.ResTable");

  static String getString(int i) { return bundle.getString(i); }
}
