/*
 * Looks up symbol-table message strings by number in the ResTable bundle, which is loaded once,
 * when the class is initialised.
 */
package com.borland.compiler.symtab;

import com.borland.compiler.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Symbol message table.
 */
class MessageTable {
    static final StringArrayResourceBundle bundle =
                (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.compiler.symtab.ResTable");

    static String message(int msg_number) {
        return bundle.getString(msg_number);
    }
}
