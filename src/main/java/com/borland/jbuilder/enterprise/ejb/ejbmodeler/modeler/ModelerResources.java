/*
 * Loads the ResTable bundle once in a static initializer and returns its strings by index; the
 * cast fails class initialization unless the bundle is a StringArrayResourceBundle.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ModelerResources {
    static final StringArrayResourceBundle ResourceStrings;

    static String getString(int i) {
        return ResourceStrings.getString(i);
    }

    static {
        ResourceStrings = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ResTable");
    }
}
