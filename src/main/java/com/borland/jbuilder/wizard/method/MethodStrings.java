/*
 * Loads the method package's ResTable bundle once into a static field and returns its strings by
 * integer index.
 */
package com.borland.jbuilder.wizard.method;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class MethodStrings {
   static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.method.ResTable");

   static String getString(int index) {
      return bundle.getString(index);
   }
}
