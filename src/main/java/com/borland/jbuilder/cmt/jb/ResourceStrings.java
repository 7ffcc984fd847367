/*
 * Looks up UI strings by integer id in a bundle that is loaded once, when the class is
 * initialized.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.cmt.jb.ResTable");

  static String getString(int rsid) {
    return bundle.getString(rsid);
  }
}
