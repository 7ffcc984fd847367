/*
 * Supplies the audio page's label, title and mnemonic texts as a string-array resource bundle; the
 * constructor installs defaultStrings into the inherited strings field.
 */
package com.borland.primetime.audio;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    private static final String[] defaultStrings =
    {
        "Audio",
        "Audio events:",
        "Audio feedback settings",
        "Audio Volume",
        "Audio feedback enabled",
        "f",
        "High",
        "Low",
        "Play",
        "P",
        "Theme:",
        "T",
    };

    public ResTable() {
        strings = defaultStrings;
    }
}
