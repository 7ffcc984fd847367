package com.borland.jbuilder.wizard.xml.databinding;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Helper class which is used to access a localized
 * string from anywhere within the Databinding wizard package.
 */

class DatabindingStrings
{

  // resource bundle containing localized strings that will be
  // used within the Databinding wizard.
  static final StringArrayResourceBundle
  bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
    "com.borland.jbuilder.wizard.xml.databinding.ResTable");

  /**
   * The id is an index into the ResTable array; the bundle resolves it, so ids must stay in step
   * with that table's order.
   */
  static String get(int id)
  {
    return bundle.getString(id);
  }

}
