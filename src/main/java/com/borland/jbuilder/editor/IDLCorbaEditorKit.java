/*
 * Defines an editor kit that scans with IDLCorbaScanner under the content type "text/idl".
 * initOpenTool registers one instance, and clone makes a new, independent one.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

public class IDLCorbaEditorKit extends TextEditorKit {


    public Object clone() {
        return new IDLCorbaEditorKit();
    }

    public String getContentType() {
        return "text/idl";
    }

    public Scanner createScanner() {
        return new IDLCorbaScanner();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EditorManager.registerEditorKit(new IDLCorbaEditorKit());
    }
}
