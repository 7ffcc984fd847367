/*
 * Supplies the English strings for the import-optimization UI as a StringArrayResourceBundle,
 * which ResourceStrings loads by this class's name.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    /**
     * ResourceStrings fetches these by integer id rather than by key, so the order is fixed:
     * inserting or removing an entry changes the text every later id returns. Several labels are
     * followed by a single letter taken from that label, and the ''{0}'' entry carries a
     * placeholder for the prefix.
     */
    private static final String[] defaultStrings = {
            "Add blank line",
            "b",
            "Add...",
            "a",
            "Add Package",
            "Add package...",
            "Always import classes",
            "c",
            "<blank line>",
            "ClassInsight",
            "Matching Classes:",
            "ClassInsight",
            "Options",
            "Search for:",
            "Optimize Imports",
            "Rewrites import section - comments will be lost",
            "o",
            "Edit...",
            "e",
            "Edit Prefix",
            "Edit Error",
            "Miscellaneous",
            "Insert fully qualified class name",
            "f",
            "Import Conflict Warning",
            "Prefix:",
            "Optimize import options",
            "Import Style",
            "Inserting short class name with explicit import to avoid name conflict",
            "Inserting fully qualified name to avoid conflict",
            "Value must be an integer greater than zero",
            "Invalid package prefix",
            "Move Down",
            "d",
            "Move Up",
            "u",
            "File must compile for import optimizations to succeed",
            "Errors During Import Optimization",
            "Package import threshold:",
            "Package prefix order:",
            "Package prefix cannot be blank",
            "Prefix ''{0}'' already exists",
            "Remove",
            "r",
            "Insert short class name with explicit import",
            "e",
            "Insert short class name with package import",
            "p",
    };

    /**
     * Installing the array in the inherited strings field is all this bundle does; it has no
     * per-locale variants here.
     */
    public ResTable() {
        this.strings = defaultStrings;
    }
}
