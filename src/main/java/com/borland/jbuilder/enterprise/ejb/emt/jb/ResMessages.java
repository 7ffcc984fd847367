/*
 * Package-private helper that resolves message keys through the ResTable bundle, which is loaded
 * once when the class initializes. The constants are the keys used elsewhere in this package.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResMessages {
  /**
   * The cast requires the loaded bundle to be a StringArrayResourceBundle. A failure here happens
   * during class initialization, before any message is read.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.emt.jb.ResTable");

  static String getMessage(int key) {
    return bundle.getString(key);
  }

  static final int CANNOT_SET_METHOD_NAME                           = 2;
  static final int DUPLICATE_METHOD                                 = 3;
  static final int INVALID_EJB_TYPE                                 = 6;
}
