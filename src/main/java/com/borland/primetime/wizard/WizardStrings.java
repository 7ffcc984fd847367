/*
 * Loads the wizard string table once, at class initialization, and returns its entries by integer
 * index.
 */
package com.borland.primetime.wizard;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * <b> private global string resource bundler
 */
class WizardStrings {

  static final StringArrayResourceBundle bundle;

  static {
    // The cast throws ClassCastException if the located bundle is not a StringArrayResourceBundle.
    bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
        "com.borland.primetime.wizard.ResTable");
  }

  static String getString(int index) {
    return bundle.getString(index);
  }
}
