/*
 * Supplies this package's messages as a string array indexed by key.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Messages of this package, looked up by index.
 */
public class ResTable extends StringArrayResourceBundle {

    public ResTable() {
        strings = messages;
    }


    /**
     * ClsMessages.getMessage looks entries up by position, so reordering shifts every key; {0} and
     * {1} mark argument slots.
     */
    private static final String[] messages = {
        "bad constant pool tag: {0}", // 0
        "bad constant pool tag: {0} at {1}", // 1
        "bad magic number", // 2
        "can't read unicode strings in class files", // 3
        "Class file is empty", // 4
        "*** error *** ", // 5
        "Invalid identifier", // 6
        "read error", // 7
        "{0} not implemented", // 8
    };

}
