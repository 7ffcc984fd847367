/*
 * Supplies the fixed English message texts for the common wizard classes as a string-array
 * resource bundle, whose inherited strings field is filled from one static table when an instance
 * is built.
 */
package com.borland.jbuilder.wizard.common;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * ResTable provides the message strings used by the common wizard classes.
 */
public class ResTable extends StringArrayResourceBundle
{

    /**
     * Entries with {0} or {1} carry placeholders for values supplied where the message is used.
     */
    private static final String[] messages =
    {
        "Default value \"{0}\" is not a valid {1}.",
        "Error",
        "Invalid Default",
        "Invalid Type",
        "Must be one of ",
        "Overwrite existing file?",
        "Parameter name must be a valid HTML NAME token. \"{0}\" contains invalid characters.",
        "Parameter name not entered.",
        "Parameter type not entered.",
        "Variable name must be a valid Java identifier. \"{0}\" contains invalid characters.",
        "Variable name must be a valid Java identifier. \"{0}\" is a Java keyword.",
        "Variable name not entered."

    };

    public ResTable()
    {
        // Assigns the shared static array itself, not a copy, so every instance reads the same
        // table.
        strings = messages;
    }
}
