/*
 * Loads the package's string bundle once, when the class initializes, and returns its entries by
 * numeric index. The cast requires that the bundle found be a StringArrayResourceBundle.
 */
package com.borland.jbuilder.node.java;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {

    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.node.java.ResTable");

    static String getString(int i) {
        return bundle.getString(i);
    }

    ResourceLookup() {
    }

}
