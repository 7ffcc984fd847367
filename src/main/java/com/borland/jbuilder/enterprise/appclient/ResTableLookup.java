/*
 * Loads the ResTable bundle once, at class initialization, and returns its strings by position.
 */
package com.borland.jbuilder.enterprise.appclient;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResTableLookup {
    /**
     * The cast requires the loaded bundle to be a StringArrayResourceBundle.
     */
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.
            getBundle("com.borland.jbuilder.enterprise.appclient.ResTable");

    static String getString(int index) {
        return bundle.getString(index);
    }

}
