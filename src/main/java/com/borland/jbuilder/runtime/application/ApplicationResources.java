package com.borland.jbuilder.runtime.application;

import java.util.ResourceBundle;

/**
 *
 * This class provides access to all string resources (internalised texts) used by the package.
 *
 */
class ApplicationResources {

    /**
     *
     * static String resource bundle for this package
     *
     */
    static final com.borland.primetime.util.StringArrayResourceBundle bundle = (com.borland.primetime.util.StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.runtime.application.ResTable");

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
        // The bundle is loaded once when the class initialises. Index 0 is the parameters prompt
        // and 1 its mnemonic, by their position in ResTable.
        return bundle.getString(index);
    }
}
