/*
 * Looks up this package's user-visible strings by integer index in the ResTable bundle, which is
 * loaded once at class initialization.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class WizardStrings {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle(
      "com.borland.jbuilder.wizard.jbx.ResTable");

  static String getString(int index) {
    return bundle.getString(index);
  }

}
