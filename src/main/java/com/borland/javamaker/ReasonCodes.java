/*
 * Looks up make messages by index in the ResTable bundle, which is loaded once when this class
 * initializes.
 */
package com.borland.javamaker;

import com.borland.compiler.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ReasonCodes {
    final static StringArrayResourceBundle bundle 
       = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.javamaker.ResTable");

    static String getMessage(int index) {
        return bundle.getString(index);
    }
}
