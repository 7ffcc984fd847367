/*
 * Maps integer message IDs to localized strings. The string-array resource bundle is loaded once
 * when the class initializes, the constants below are indexes into it, and lookup returns the
 * string at a given index.
 */
package com.borland.jbuilder.wizard.xml.xmlinstance;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Messages {
    /**
     * The cast holds only if the bundle resolved for this base name is a
     * StringArrayResourceBundle; otherwise class initialization fails with ClassCastException.
     */
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.xml.xmlinstance.ResTable");
    static String lookup(int msgID) {return bundle.getString(msgID);}

    /**
     * Each constant indexes the bundle's string array. For each *_MNEM entry, the wizard page uses
     * only the first character, as a label mnemonic.
     */
    public static final int WIZARD_WELCOME_MSG = 0;
    public static final int BROWSE_DTD_FILE = 1;
    public static final int SCHEMA_FILE_LABEL = 2;
    public static final int SELECT_FILE = 3;
    public static final int ERROR = 4;
    public static final int ERROR_DIALOG_TITLE = 5;
    public static final int PUBLIC_SYSTEM_ID_PANEL_TITLE = 6;
    public static final int SELECT_FILES_ERROR = 7;
    public static final int OUTPUT_FILE_LABEL = 8;
    public static final int OUTPUT_FILE_LABEL_MNEM = 9;
    public static final int PID_LABEL = 10;
    public static final int PID_LABEL_MNEM = 11;
    public static final int ROOT_ELEMENT_LABEL = 12;
    public static final int ROOT_ELEMENT_LABEL_MNEM = 13;
    public static final int SCHEMA_FILE_LABEL_MNEM = 14;
    public static final int SID_LABEL = 15;
    public static final int SID_LABEL_MNEM = 16;
    public static final int DTD_PARSE_ERROR = 17;
    public static final int WIZARD_EDITOR_TITLE = 18;
    public static final int WIZARD = 23;

}
