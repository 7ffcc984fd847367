package com.borland.jbuilder.cot.dm;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the localized messages of this package.
 */
class ErrorMessages {

  static final StringArrayResourceBundle bundle;
  static {
    // Loaded once when the class is first used. If the bundle is missing, class initialization
    // fails.
    bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.cot.dm.ResTable");
  }

  /**
   * Returns the message corresponding to the specified index.
   *
   * @param errorNum  index of the message in the list
   *
   * @return  message string
   */
  static String getMessage(int errorNum) {
    // errorNum indexes the ResTable messages array. For example, 1 gives the source modification
    // message.
    return bundle.getString(errorNum);
  }
}
