/*
 * Loads a string-array resource bundle once, when the class initializes, and returns its localized
 * strings by integer id.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {

     static final StringArrayResourceBundle bundle =
           (StringArrayResourceBundle) ResourceBundle.getBundle
           ("com.borland.jbuilder.designer.menu.ResTable");

     static String getString(int id) {
       return(bundle.getString(id));
     }

}
