/*
 * Maps integer keys to localized strings from the ResTable bundle, which is loaded once at class
 * initialization and cast to StringArrayResourceBundle.
 */
package com.borland.jbuilder.viewer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ViewerStrings {

    static String lookupString(int key) {
        return bundle.getString(key);
    }

    static final StringArrayResourceBundle bundle =
            (StringArrayResourceBundle) ResourceBundle.getBundle(
                    "com.borland.jbuilder.viewer.ResTable");

}
