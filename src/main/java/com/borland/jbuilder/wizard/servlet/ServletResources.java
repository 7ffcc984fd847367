/*
 * Loads the servlet wizard's string table once as a StringArrayResourceBundle and returns its
 * entries by integer index.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ServletResources {
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.servlet.ResTable");

    ServletResources() {
    }

    static String getString(int item) {
        return bundle.getString(item);
    }
}
