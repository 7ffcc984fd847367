package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class UiStrings {
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.ResTable");

  /**
   * Index into the ResTable array; 0 is the only entry.
   */
  static String getString(int i) {
    return bundle.getString(i);
  }
}
