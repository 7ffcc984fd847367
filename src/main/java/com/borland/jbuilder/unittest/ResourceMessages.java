package com.borland.jbuilder.unittest;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Resources used for communicating with unit test case developer
 */
class ResourceMessages {
    /**
     * Loaded once per class; the cast requires ResTable to be a StringArrayResourceBundle.
     */
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.unittest.ResTable");

    static String lookup(int msgKey) {
        return bundle.getString(msgKey);
    }
}
