/*
 * Loads the ResTable bundle once, when the class initializes, and returns its messages by integer
 * position rather than by key.
 */
package com.borland.jbuilder.cot;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResMessages {

  final static StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.cot.ResTable");

  static String getMessage(int index) {
    return (bundle.getString(index));
  }

}
