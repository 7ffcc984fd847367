/*
 * Loads the ResTable string-array bundle once, at class initialization, and returns its strings by
 * integer index.
 */
package com.borland.jbuilder.web.xml;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class XmlResources {
    static final StringArrayResourceBundle bundle;

    static {
        bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.web.xml.ResTable");
    }

    static String getString(int index) {
        return bundle.getString(index);
    }
}
