/*
 * Loads the ResTable bundle once, when this class initializes, and returns its strings by integer
 * id.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.refactor.imports.ResTable");

    static String getString(int id) {
        return bundle.getString(id);
    }
}
