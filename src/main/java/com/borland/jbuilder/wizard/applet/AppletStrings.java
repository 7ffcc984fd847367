/*
 * Loads the ResTable string-array bundle once into a static field and returns its entries by
 * integer index.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class AppletStrings {
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.applet.ResTable");

    static String getString(int i) {
        return bundle.getString(i);
    }

}
