/*
 * Loads ResTable once as a StringArrayResourceBundle and returns its strings by numeric index for
 * the wizard classes.
 */
package com.borland.jbuilder.wizard.schemaprovider.midas;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {

  /**
   * The cast requires that the bundle found under this name is a StringArrayResourceBundle, which
   * ResTable is.
   */
  static final com.borland.primetime.util.StringArrayResourceBundle bundle =
      (com.borland.primetime.util.StringArrayResourceBundle)ResourceBundle.
      getBundle("com.borland.jbuilder.wizard.schemaprovider.midas.ResTable");

  static String getString(int n) {
    return bundle.getString(n);
  }

}
