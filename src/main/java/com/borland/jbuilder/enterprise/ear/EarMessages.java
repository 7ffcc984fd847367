package com.borland.jbuilder.enterprise.ear;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * EarMessages is used to look up the EAR-related resource strings by index.
 *
 * @see ResTable
 * @see StringArrayResourceBundle
  */
class EarMessages{

  /**
   * The bundle is loaded once at class initialization; the cast needs ResTable to extend
   * StringArrayResourceBundle.
   */
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ear.ResTable");

  /**
   * resKey is a position in ResTable's messages array.
   */
  static String getMessage(int resKey){
    return bundle.getString(resKey);
  }
}
