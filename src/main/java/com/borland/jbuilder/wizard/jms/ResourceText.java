/*
 * Loads the ResTable bundle once at class initialization and returns its messages by integer
 * position in that table.
 */
package com.borland.jbuilder.wizard.jms;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceText {

    static final StringArrayResourceBundle bundle;

    static {
        bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.jms.ResTable");
    }

    static String getMessage(int i) {
        return bundle.getString(i);
    }
}
