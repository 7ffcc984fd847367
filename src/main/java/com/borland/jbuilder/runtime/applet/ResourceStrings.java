package com.borland.jbuilder.runtime.applet;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 *
 * This class provides access to all string resources (internalised texts) used by the package.
 *
 */
class ResourceStrings {

    /**
     *
     * static String resource bundle for this package
     *
     */
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.runtime.applet.ResTable");

    /**
     *
     * Retrieve string resource identified by given index.
     *
     * @param index
     *            index of string resource to lookup
     * @return
     *            string resource identified by index
     */
    static String getResourceString(int index) {
        // The index is a position in the package's ResTable array, so the numbers callers pass
        // must stay in step with that table's order.
        return bundle.getString(index);
    }
}
