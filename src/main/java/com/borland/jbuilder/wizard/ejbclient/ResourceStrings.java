/*
 * Loads the ResTable bundle once, when the class initializes, and returns its entries by numeric
 * index.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
    static final StringArrayResourceBundle bundle;

    static {
        bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.ejbclient.ResTable");
    }

    static String getMessage(int messageIndex) {
        return bundle.getString(messageIndex);
    }
}
