package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 *  Use this to look up messages in ResTable in order to do message localization.
 *
 */

class StringLookup {
    /**
     * The bundle is loaded once, when the class initializes; the cast requires ResTable to be what
     * resolves.
     */
    static final StringArrayResourceBundle bundle =
        (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.emt.ResTable");

    /**
     * msgTable is an index into ResTable's message array.
     */
    static String getMessage(int msgTable) {
        return bundle.getString(msgTable);
    }
}
