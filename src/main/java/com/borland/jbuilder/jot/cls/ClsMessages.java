/*
 * Loads the ResTable bundle once, when the class initialises, and returns its strings by integer
 * index, such as index 6 for Invalid identifier.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the messages in {@link ResTable}.
 */
class ClsMessages {

    static final StringArrayResourceBundle bundle;
    static {
        bundle = (StringArrayResourceBundle)
                ResourceBundle.getBundle("com.borland.jbuilder.jot.cls.ResTable");
    }

    static String getMessage(int key) {
        return bundle.getString(key);
    }

}
