package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * The strings of the WebLogic support, by their index in ResTable.
 */
class ResourceMessages {
  /**
   * Loaded once when the class initializes. A missing or differently typed ResTable makes that
   * initialization fail.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.weblogic.ResTable");

  static String getMessage(int index) {
    return bundle.getString(index);
  }
}
