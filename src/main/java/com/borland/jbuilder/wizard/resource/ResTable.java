/*
 * Holds every text the resource-strings wizard shows, as one array looked up by position through
 * ResStrings. Single-letter entries serve as mnemonics and are read as their first character.
 * Other entries are labels, titles and instructions, some with {0} and {1} placeholders. Several
 * entries repeat the same letter at different indexes, so each caller must keep its own index.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
    /**
     * Order is the lookup key. Inserting or removing an entry shifts every later index, so callers
     * such as ResPage2 would read the wrong text (for example 41 for the default prefix, 64 and 65
     * for the use-RES-mark box). Entries 37 and 38 are joined into one instruction, and 35 begins
     * with a line break.
     */
    private static final String[] TABLE = {
        /*  0 */ "{0} already defined as {1}",
        /*  1 */ "Add RES marks only",
        /*  2 */ "O",
        /*  3 */ "Uncheck any strings that you do not want resourced. ",
        /*  4 */ "You may modify any of the suggested resource key names.",
        /*  5 */ "BLANK",
        /*  6 */ "R",
        /*  7 */ "ResourceBundle Name:",
        /*  8 */ "Key",
        /*  9 */ "Cancel",
        /* 10 */ "Value",
        /* 11 */ "Source File",
        /* 12 */ "Current source file only",
        /* 13 */ "Key {0} already represents value {1}",
        /* 14 */ "Duplicate Key",
        /* 15 */ "Resource line",
        /* 16 */ "S",
        /* 17 */ "Generate keys from component and property names",
        /* 18 */ "C",
        /* 19 */ "Generate keys sequentially",
        /* 20 */ "Q",
        /* 21 */ "Generate keys from the string value",
        /* 22 */ "S",
        /* 23 */ "C",
        /* 24 */ "Ignore existing RES marks",
        /* 25 */ "Target ResourceBundle",
        /* 26 */ "I",
        /* 27 */ "R",
        /* 28 */ "M",
        /* 29 */ "New...",
        /* 30 */ "W",
        /* 31 */ "IDS_",
        /* 32 */ "Invalid character in key.  Only ASCII alphanumeric characters may be used.",
        /* 33 */ "Source files in current package",
        /* 34 */ "A resource bundle can be a property file or it can extend ListResourceBundle.",
        /* 35 */ "\nChoose whether to resource only the current file or all files in the current package.",
        /* 36 */ "Specify the resource bundle to use",
        /* 37 */ "Choose whether the resource bundle keys are generated from the value of ",
        /* 38 */ "the strings, from the component and property names, or in sequential order.",
        /* 39 */ "Specify which strings to resource",
        /* 40 */ "P",
        /* 41 */ "String_",
        /* 42 */ "Prefix String",
        /* 43 */ "Preparing to scan source files. Please wait",
        /* 44 */ "Preparing for scanning",
        /* 45 */ "Resource Strings Wizard",
        /* 46 */ "Remove RES marks",
        /* 47 */ "Remove RES marks only",
        /* 48 */ "Resouce strings status",
        /* 49 */ "Resource All",
        /* 50 */ "R",
        /* 51 */ "Resource Strings...",
        /* 52 */ "R",
        /* 53 */ "Resources the strings in the current class",
        /* 54 */ "Resource key generation method",
        /* 55 */ "Scanning ",
        /* 56 */ "Searching for existing resource bundles",
        /* 57 */ "Show All",
        /* 58 */ "A",
        /* 59 */ "Show Unmarked Only",
        /* 60 */ "O",
        /* 61 */ "Specify the resource key generation method",
        /* 62 */ "Unresource All",
        /* 63 */ "U",
        /* 64 */ "Use RES marks",
        /* 65 */ "U"
    };

    /**
     * Installs TABLE as the inherited strings array, so every bundle instance holds the same array
     * object.
     */
    public ResTable() { this.strings = TABLE; }
}
