/*
 * Loads the ResTable bundle once, when this class initializes, and returns its texts by integer
 * index for the property page.
 */
package com.borland.primetime.audio;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings {
    static final StringArrayResourceBundle bundle =
            (StringArrayResourceBundle) ResourceBundle.getBundle(
            "com.borland.primetime.audio.ResTable");

    static String lookup(int index) {
        return bundle.getString(index);
    }
}
