/*
 * Supplies the IDE's user-visible text as one array in which an entry's position is its lookup
 * key. The array is passed to the base bundle class through the constructor. Messages loads the
 * bundle by class name, and callers then ask for entries by number. Many labels come as a run of
 * entries: a title, a description and a single-letter mnemonic that callers read as the first
 * character.
 */
package com.borland.jbuilder;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * This class wraps the ResourceBundle for the JBuilder
 * Platform.  The resource strings are kept in an array and
 * looked up by their index.
 */
public class ResTable extends StringArrayResourceBundle {
    /**
     * Entries are found only by position, so inserting or removing one shifts every later index
     * and changes what each caller displays; the trailing index comments track those positions.
     * Toolbar groups read triples such as 132, 133 and 134 for the Search title, description and
     * mnemonic. The toolkit loader prints 18 to 20, the value panel uses 153, and the tip dialog
     * uses 22, 23, 114, 115, 120, 121, 140, 141 and 144. Single-letter entries must stay non-empty
     * because callers take charAt(0).
     */
    private static final String[] resourceStrings = {
        "About JBuilder...", // 0
        "About JBuilder", // 1
        "About JBuilder", // 2
        "A", // 3
        "About", // 4
        "Browse Classes...", // 5
        "Find the source for a class definition", // 6
        "Browse Classes", // 7
        "c", // 8
        "Browse Classes", // 9
        "Browser", // 10
        "Browsers", // 11
        "Browser options", // 12
        "B", // 13
        "Build", // 14
        "Build", // 15
        "Make / Rebuild", // 16
        "B", // 17
        "*** Unable to load the lightweight toolkit (lwtoolkit.jar).", // 18
        "*** Make sure it's on the boot classpath.", // 19
        "*** (e.g. -Xbootclasspath/p:lib/lwtoolkit.jar).", // 20
        "Copy to clipboard", // 21
        "Close", // 22
        "c", // 23
        "CodeInsight", // 24
        "CodeInsight could not find a class or class member at caret position. Please check for syntax error in your code.", // 25
        "Could not open file: \"{0}\"", // 26
        "Debugger", // 27
        "Activate the help system.", // 28
        "Delegates", // 29
        "Edit", // 30
        "E", // 31
        "Editing", // 32
        "Cut, Copy, Paste, etc...", // 33
        "E", // 34
        "File", // 35
        "File", // 36
        "New, Open, Close, Save, etc...", // 37
        "F", // 38
        "File", // 39
        "F", // 40
        "  Disables Swing's double-buffered painting for debugging purposes.", // 41
        "Force GC", // 42
        "g", // 43
        "Go to Line...", // 44
        "Go to line number", // 45
        "l", // 46
        "{0}MB used, {1}MB allocated", // 47
        "Help", // 48
        "Context, Help, etc...", // 49
        "H", // 50
        "BeansExpress", // 51
        "Display help on BeanExpress", // 52
        "x", // 53
        "DataExpress Reference", // 54
        "Display help on the DataExpress API Reference", // 55
        "D", // 56
        "Help documentation for {0} not found. Check the Documentation paths for the JDK, the project, and its Required Libraries.", // 57
        "JBuilder Environment", // 58
        "Display overview of JBuilder environment", // 59
        "V", // 60
        "JBuilder Home Page", // 61
        "Display JBuilder Home Page at vendor.example using help viewer", // 62
        "P", // 63
        "Release Notes", // 64
        "Late-breaking information for this release of JBuilder", // 65
        "r", // 66
        "Java Reference", // 67
        "Display help on the Java API Reference", // 68
        "J", // 69
        "Keyboard Mappings", // 70
        "Display list of keyboard shortcuts", // 71
        "K", // 72
        "Help", // 73
        "H", // 74
        "JBuilder OpenTools Links", // 75
        "Display JBuilder OpenTools Resources Page at vendor.example using help viewer", // 76
        "O", // 77
        "Quick Tips", // 78
        "Display a plethora of useful tidbits to enhance your JBuilder experience", // 79
        "Q", // 80
        "Swing Reference", // 81
        "Display help on the Swing API Reference", // 82
        "S", // 83
        "A", // 84
        "Tip of the Day", // 85
        "Show the tip of the day dialog", // 86
        "t", // 87
        "Welcome Project (sample)", // 88
        "Open the Welcome project", // 89
        "W", // 90
        "dbSwing Reference", // 91
        "Display help on the dbSwing API Reference", // 92
        "b", // 93
        "Incremental Search", // 94
        "Begin incremental search", // 95
        "i", // 96
        "Display configuration information", // 97
        "  Displays system configuration information while loading.", // 98
        "Info", // 99
        "Copyright (c) 1997-2001 Example Tools Inc.  All Rights Reserved.", // 100
        "JBuilder Help", // 101 
        "http://www.vendor.example/jbuilder", // 102
        "http://www.vendor.example/jbuilder/resources/jbopentools.html", // 103
        "Covered by one or more of the following U.S. Patents: 6,247,020; 6,237,135; 6,185,728; 6,104,325; 6,005,570; " +
            "5,978,585; 5,911,070; 5,787,431; 5,740,444; 5,515,081; 5,436,637; 5,339,433; D409,173, and other " +
            "issued and pending patents.", // 104
        "Java heap:", // 105
        "Displays the license manager", // 106
        "  Displays the license manager instead of starting JBuilder", // 107
        "Licensed to:", // 108
        "Miscellaneous", // 109
        "Name", // 110
        "Navigation", // 111
        "Home, Back, Next, etc...", // 112
        "N", // 113
        "Next Tip", // 114
        "n", // 115
        "No class found named ''{0}''", // 116
        "Disable splash screen", // 117
        "  Disables the splash screen displayed while loading.", // 118
        "  Turns on one or more options using either <optionname> or <optionname>=<value>", // 119
        "Previous Tip", // 120
        "p", // 121
        "Product:", // 122
        "Project", // 123
        "Project", // 124
        "P", // 125
        "Run/Debug", // 126
        "Run, Debug, etc...", // 127
        "R", // 128
        "Run", // 129
        "R", // 130
        "Search", // 131
        "Search", // 132
        "Search, Replace, etc...", // 133
        "S", // 134
        "Search", // 135
        "S", // 136
        "Find in Path...", // 137
        "Find Text on Search Path", // 138
        "p", // 139
        "Show 'tip of the day' after launching", // 140
        "s", // 141
        "Split windows", // 142
        "Team", // 143
        "Tip of the Day", // 144
        "Tools", // 145
        "T", // 146
        "License Expires in {0} Days", // 147
        "License Expires Tomorrow", // 148
        "JBuilder Tutorials", // 149
        "Show JBuilder tutorials index", // 150
        "u", // 151
        "*** Unable to create ", // 152
        "Use Unicode escapes", // 153
        "Value", // 154
        "Value of {0}", // 155
        "View", // 156
        "V", // 157
        "Welcome project not found.", // 158
        "Window", // 159
        "W", // 160
    };

    /**
     * Assigns the shared static array to the inherited strings field rather than a copy, so every
     * instance serves the same entries. ResourceBundle.getBundle needs this public no-argument
     * constructor to create the bundle by class name.
     */
    public ResTable() {
        strings = resourceStrings;
    }

}
