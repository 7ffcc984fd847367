/*
 * Returns UI strings by integer index from the ResTable StringArrayResourceBundle, loaded once for
 * the default locale at class initialization.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.ejb.ResTable");

  static String getMessage(int idx) {
    return bundle.getString(idx);
  }
}
