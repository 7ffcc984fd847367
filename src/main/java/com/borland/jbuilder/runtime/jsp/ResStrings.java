package com.borland.jbuilder.runtime.jsp;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Helper class to obtain string resources from resource bundle.
 *
 */
class ResStrings {

  /**
   * Resource bundle for string resources required by classes in this package.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle(
    "com.borland.jbuilder.runtime.jsp.ResTable");

  /**
   * Returns localized string for the given constant equal to
   * the corresponding index in the resource table.
   *
   * @param index the index into the resource table
   * @return the requested string resource
   */
  static String getString(int index) {
    // The index must be in range of the table; the constants below are the valid values.
    return bundle.getString(index);
  }

  // Message Keys

  /**
   * "Choose URI"
   */
  static final int CHOOSE_URI = 4;

  /**
   * "File (HTML, JSP, etc.):"
   */
  static final int FILE__HTML__JSP__ETC___COLON = 9;


  /**
   * "F"
   */
  static final int FILE__HTML__JSP__ETC___COLON_MNEMONIC = 10;

  /**
   * "Servlet class:"
   */
  static final int SERVLET_CLASS = 29;

  /**
   * "C"
   */
  static final int SERVLET_CLASS_MNEMONIC = 30;

  /**
   * "Servlet mapping:"
   */
  static final int SERVLET_MAPPING = 31;

  /**
   * "M"
   */
  static final int SERVLET_MAPPING_MNEMONIC = 32;

  /**
   * "URI:"
   */
  static final int URI_MSG = 36;

  /**
   * "U"
   */
  static final int U_LABEL_MNEMONIC = 37;

  /**
   * "WebApp:"
   */
  static final int WEB_APPLICATION_COLON = 39;

  /**
   * "A"
   */
  static final int WEB_APPLICATION_COLON_MNEMONIC = 40;
}
