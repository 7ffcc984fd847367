/*
 * Loads the reader ResTable bundle once at class initialization and returns its messages by
 * integer index.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Resources for this package.
 *
 */
class ReaderResources
{
  //  localized error message string repository
  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder" + '.' + "enterprise.ejb.emt" + '.' + "cls.reader" + '.' + "ResTable");

  static String getMessage(int key)
  {
    // Keys are the numbers marked beside ResTable's messages; key 2 yields the unknown bean type
    // message.
    return bundle.getString(key);
  }
}
