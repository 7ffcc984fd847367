package com.borland.jbuilder.xml;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Access to the resources used in this package.
 *
 */
class ResourceStrings {

    /*
     * Resources bundle
     *
     */
    final static StringArrayResourceBundle bundle =
            (StringArrayResourceBundle) ResourceBundle.getBundle(
            "com.borland.jbuilder.xml.ResTable");


    /*
     * Retrieves the resource item at the given index of the string table in
     * {@link ResTable}.
     *
     * @param currentIndex index to lookup
     *
     */
    static String getString(int currentIndex) {
        // The index must lie within the ResTable string array.
        return bundle.getString(currentIndex);
    }
}
