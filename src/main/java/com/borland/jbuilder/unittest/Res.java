package com.borland.jbuilder.unittest;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Looks up numbered messages in ResTable; an index outside the table is not checked here.
 */
class Res {
    /* This is just a little utility that gets the correct string from ResTable
     * for use in JBTestRunner, and other places.  Try to use it for all
     * UI-related strings.
     */

    final static StringArrayResourceBundle bundle =
        (StringArrayResourceBundle)
		ResourceBundle.getBundle("com.borland.jbuilder.unittest.ResTable");

    static String getString(int index) {
		return bundle.getString(index);
    }
}
