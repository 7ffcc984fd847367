/*
 * Loads the ResTable bundle once, when the class is first used, and returns its messages by index,
 * as ProcessIOHandler.start does with getMessage(0).
 */
package com.borland.primetime.runtime.io;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

// resource strings
class ResourceStrings {
  
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.runtime.io.ResTable");
  
  static String getMessage(int index) {
    return bundle.getString(index);
  }
}
