/*
 * Default string table for this package, whose entries are looked up by position rather than by
 * key.
 */
package com.borland.jbuilder.node.java;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

    /**
     * Callers use fixed indexes into this array, so entries must keep their order; inserting one
     * shifts every later index.
     */
    private static final String defaultStrings[] = {
        "Browse Import Symbol", "Browse Package Symbol", "{0} at line {1}", "Errors", "Group by visibility", "g", "Structure View Properties", "Java Structure", "Structure Pane Preference", "Javadoc Conflicts", 
        "Merge Conflicts", "{0} ms", "Parse delay", "p", "Properties...", "Separate classes / methods / fields", "t", "Sort alphabetically", "s", "Structure Order", 
        "To Do"
    };

    public ResTable() {
        strings = defaultStrings;
    }
}
