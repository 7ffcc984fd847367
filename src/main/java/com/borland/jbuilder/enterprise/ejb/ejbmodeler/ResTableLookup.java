package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Looks up strings from the ResTable bundle by index.
 */
class ResTableLookup {
  /**
   * Loaded once on class load; the cast requires ResTable to be the bundle found for this name.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.ResTable");

  /**
   * key is a position in the ResTable messages array.
   */
  static String getString(int key) {
    return bundle.getString(key);
  }
}
