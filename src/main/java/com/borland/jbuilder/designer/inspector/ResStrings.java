/*
 * Loads the ResTable bundle once into a static field and looks up inspector labels by integer key.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResStrings {
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.designer.inspector.ResTable");

    static String getString(int key) {
        return bundle.getString(key);
    }
}
