/*
 * Loads the ResTable bundle once, at class initialization, and returns its strings by index.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class RuntimeStrings
{
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.runtime.ResTable");

  static String lookup(int id)
  {
    return bundle.getString(id);
  }
}
