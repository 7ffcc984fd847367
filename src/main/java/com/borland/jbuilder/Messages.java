/*
 * Loads the ResTable bundle once, at class initialisation, and serves its strings by integer
 * index.
 */
package com.borland.jbuilder;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Messages {
    static final StringArrayResourceBundle bundle;
    static {
        bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.ResTable"); //$NON-NLS-1$
    }

    static String getString(int value) {
        return bundle.getString(value);
    }
}
