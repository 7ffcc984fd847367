/*
 * Loads a string-array resource bundle once, when the class initializes, and returns its messages
 * by integer code.
 */
package com.borland.jbuilder.refactor;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
   /**
    * If the bundle found is another kind of ResourceBundle, this cast throws ClassCastException
    * during class initialization.
    */
   static final StringArrayResourceBundle resourceBundle =
      (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.refactor.ResTable");

   static String getMessage(int code) {
      return resourceBundle.getString(code);
   }
}
