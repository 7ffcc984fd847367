/*
 * Loads the ResTable bundle once, when this class initializes, and serves its strings by integer
 * key.
 */
package com.borland.jbuilder.wizard.iface;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.iface.ResTable");
    static String lookup(int i) { return bundle.getString(i); }
}
