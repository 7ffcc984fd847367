/*
 * Loads the ResTable string-array bundle once, when the class initializes, and returns its entries
 * by integer index.
 */
package com.borland.primetime.util.runner;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class RunnerStrings {
    static final StringArrayResourceBundle resourceBundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.util.runner.ResTable");

    static String getString(int i) {
        return resourceBundle.getString(i);
    }
}
