package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Provides access to the package's translatable strings by index.
 */
class ResourceStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.wizard.entitymodeler.ResTable");

  static String lookup(int id_res) {
    return bundle.getString(id_res);
  }
}
