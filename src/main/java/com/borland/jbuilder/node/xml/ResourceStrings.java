package com.borland.jbuilder.node.xml;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Loading this class fails if the ResTable bundle is not a StringArrayResourceBundle, because the
 * static field casts it.
 */
class ResourceStrings {
  /**
   * The resource bundle.
   */
  static final StringArrayResourceBundle bundle =
    (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.node.xml.ResTable");

  /**
   * Look up the string with the specified id.
   * @param id the string id
   * @return the resource string
   */
  static String getResource(int id) {
    // Strings are looked up by numeric id rather than by key.
    return bundle.getString(id);
  }
}
