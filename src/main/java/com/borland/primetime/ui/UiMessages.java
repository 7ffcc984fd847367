/*
 * Looks up user-facing UI text by integer id from the ResTable resource bundle, which is loaded
 * once when the class initializes and cast to a string-array bundle.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class UiMessages {
    final static StringArrayResourceBundle bundle
    = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.ui.ResTable");
    
    static String getMessage(int id) {
        return bundle.getString(id);
    }
    
    /**
     * Ids passed to getMessage by Splitter and WaitLoadingHelp.
     */
    static final int InvalidProportion = 0x24;
    static final int Size_ShouldBeGTZero = 0x0B;
    static final int ValueMustBeGTZero = 0x06;
    static final int WaitLoadingHelp_WaitTitle = 0x05;
    static final int InvalidResizeBehavior = 0x28;
    static final int HelpWaitSystem = 0x17;
}
