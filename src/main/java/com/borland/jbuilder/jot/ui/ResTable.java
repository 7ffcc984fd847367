package com.borland.jbuilder.jot.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    /**
     * Entries are read by index, so inserting or reordering shifts every lookup in this package;
     * the trailing comments give each index.
     */
    private static final String[] STRINGS = {
         "a", // 0: |Adapter option mnemonic|
         "Anonymous adapter", // 1: ADAPTER
         "b", // 2: |Beans.instantiate option mnemonic|
         "Use Beans.instantiate(...)", // 3: BEANS
         "Braces", // 4: BRACES
         "Code style for generated code", // 5: DESCRIPTION|Code Style Property Group|
         "Code Style", // 6: DISPLAY_NAME|Code Style Property Group|
         "Code Style", // 7: PAGE_NAME
         "e", // 8: |End of Line option mnemonic|
         "End of line", // 9: EOL
         "-- Your InstanceVisibility setting must be an integer", // 10: EXCEPTION:Error parsing InstanceVisibility|Code Style Property Page|
         "Event Handling", // 11: EVENTS
         "Example:", // 12: EXAMPLE
         "Visibility of instance variables:", // 13: INSTANCE
         "v", // 14: |Visibility mnemonic|
         "Match existing code", // 15: MATCHING
         "m", // 16: |Match existing handlers option mnemonic|
         "n", // 17: |Next Line option mnemonic|
         "Next line", // 18: NEXTLINE
         "s", // 19: |Standard adapter option mnemonic|
         "Standard adapter", // 20: STANDARD
    };

    public ResTable() {
        this.strings = STRINGS;
    }
}
