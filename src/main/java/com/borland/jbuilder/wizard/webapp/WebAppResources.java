package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * This class provides text resources for the classes in this package.  It
 * hides details of how the resources are stored.
 */
class WebAppResources {

  /**
   * The bundle is loaded once when the class is initialized; a missing ResTable makes class
   * loading fail.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle(
      "com.borland.jbuilder.wizard.webapp.ResTable");

  /**
   * Entries are looked up by numeric index, not by key name.
   */
  static String getText(int index) {
    return bundle.getString(index);
  }
}
