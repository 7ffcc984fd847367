/*
 * Looks up localized UI strings by integer id from one resource bundle, which is loaded once when
 * the class initializes.
 */
package com.borland.jbuilder.web;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
    static final StringArrayResourceBundle bundle =
      (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.web.ResTable");

    static String getString(int id) {
        return bundle.getString(id);
    }
}
