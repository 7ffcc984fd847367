package com.borland.jbuilder.paths;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * This class abstracts the use of the String array resource bundle used by
 * this package.
 */
class ResourceMessages {

// ResourceBundle object
  final static StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.paths.ResTable");


  /**
   * Return the message on the position specified by the id
   */
  static String getMessage(int id) {
    // The id is a position in ResTable's contents, so it shifts when earlier entries change.
    return bundle.getString(id);
  }

}
