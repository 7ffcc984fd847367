/*
 * Looks up localized strings by integer key in the ResTable bundle, which is loaded once when the
 * class initializes and cast to StringArrayResourceBundle.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class NodeStrings
{
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.node.ResTable");

  static String lookup(int key)
  {
    return bundle.getString(key);
  }
}
