/*
 * Looks up display strings by numeric index in the ResTable bundle, which is loaded once when the
 * class initializes.
 */
package com.borland.jbuilder.wizard.migration;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResStrings {

static String getResourceString(int index)  {
    return bundle.getString(index);
  }
static final StringArrayResourceBundle
    bundle = (StringArrayResourceBundle)
         ResourceBundle.getBundle("com.borland.jbuilder.wizard.migration.ResTable");
}
