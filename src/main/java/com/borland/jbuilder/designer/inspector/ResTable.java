/*
 * Resource bundle holding the inspector's English UI labels as a string array. The constructor
 * hands the array to the inherited strings field, and the trailing number on each entry gives its
 * position, which is the key passed to ResStrings.getString.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    public ResTable() {
        this.strings = labels;
    }

    /**
     * Keep the order stable, because callers refer to entries by their index.
     */
    private static final String[] labels = {
        "Delete event handler", // 0
        "Clear property setting", // 1
        "Events",     // 2
        "Expose as Class level variable", // 3
        "Expert", // 4
        "Hidden", // 5
        "Property Exposure Level", // 6
        "E",       // 7
        "Regular",     // 8
        "Inspector", // 9
        "Instance of {0}",   // 10
        "Name",      // 11
        "Properties", // 12
        "ResourceBundle...", // 13
        "Value"                             // 14
    };
}
