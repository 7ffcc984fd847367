/*
 * Looks up parse messages by index in the ResTable bundle, which is loaded once when the class
 * initializes.
 */
package com.borland.jbuilder.cot.src;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResStrings
{
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.cot.src.ResTable");

  static
  String
  getString(int i)
  {
    return bundle.getString(i);
  }
}
