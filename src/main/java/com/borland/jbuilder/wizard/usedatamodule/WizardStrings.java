/*
 * Looks up the wizard's localized texts by numeric index in the ResTable string-array resource
 * bundle, which is loaded once at class initialization.
 */
package com.borland.jbuilder.wizard.usedatamodule;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class WizardStrings {
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.usedatamodule.ResTable") ;

  static String getMessage(int index) {
    return bundle.getString(index);
  }
}
