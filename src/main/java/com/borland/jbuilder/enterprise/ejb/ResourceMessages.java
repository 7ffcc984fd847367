/*
 * Looks up localized messages by numeric id in the ResTable string-array bundle, which is loaded
 * once when the class initializes.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceMessages {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ResTable");

  static String getMessage(int id) {
    return bundle.getString(id);
  }
}
