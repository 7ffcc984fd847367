/*
 * Loads the ResTable bundle once, when this class initializes, and returns its entries by integer
 * position.
 */
package com.borland.jbuilder.wizard.project;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings
{
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.project.ResTable");

  static String getString(int id)
  {
    return bundle.getString(id);
  }
}
