/*
 * Looks up localized strings by integer id from the ResTable resource bundle, which is loaded once
 * at class initialization and cast to StringArrayResourceBundle.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResTableStrings {
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.teamdev.frontend.ResTable");
    static String lookup(int resid) {
        return bundle.getString(resid);
    }
}
