package com.borland.jbuilder.runtime.servlet;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Looks up localized messages by index in the ResTable resource bundle.
 */
class ResourceStrings {
// XmlConfigHelper
  static final int XML_HELPER_INVALID_PARAM = 6;

  /**
   * Loaded once when the class initializes; a missing bundle or one of another type makes that
   * initialization fail.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.runtime.servlet.ResTable");

  static String getMessage(int id) {
    return bundle.getString(id);
  }
}
