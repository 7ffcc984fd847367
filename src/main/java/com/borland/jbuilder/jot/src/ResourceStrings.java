/*
 * Looks up localized strings by integer index from the StringArrayResourceBundle loaded once under
 * the ResTable bundle name.
 */
package com.borland.jbuilder.jot.src;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings
{

  static String getString(int i)
  {
    return bundle.getString(i);
  }

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.jot.src.ResTable");

}
