package com.borland.primetime.properties;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the translated strings in {@link ResTable} by index.
 */
class Messages
{

  /**
   * Loaded once at class initialization. Indices must follow the entry order in ResTable.
   */
  static final private StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.properties.ResTable");

  static final String getMessage(int indx)
  {
    return bundle.getString(indx);
  }


}
