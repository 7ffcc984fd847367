package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Messages of the source reader, by their index in ResTable.
 */
class ResourceLookup {
  /**
   * Loaded once when the class initializes. A missing or differently typed ResTable makes that
   * initialization fail.
   */
  static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.emt.jb.reader.ResTable");

  static String getMessage(int index) {
    return bundle.getString(index);
  }
}
