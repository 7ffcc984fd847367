/*
 * Loads the ResTable string bundle once, at class initialization, and returns its entries by
 * integer position.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class CvsWizardStrings {
   /**
    * Class initialization fails with ClassCastException if the resolved bundle is not a
    * StringArrayResourceBundle.
    */
   static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.cvsimp.wizard.newproj.ResTable");

   static String getMessage(int i) {
      return bundle.getString(i);
   }
}
