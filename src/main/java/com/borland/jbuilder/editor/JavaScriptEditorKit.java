/*
 * Defines the JavaScript editor kit, which reuses JavaScanner but constructs it with true. Its
 * content type is "text/javascript".
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

/**
 * Represents the bean for the JavaScript Editor plug-in module.
 */

public class JavaScriptEditorKit extends TextEditorKit {


    public Object clone() {
        return new JavaScriptEditorKit();
    }

    public String getContentType() {
        return "text/javascript";
    }

    public Scanner createScanner() {
        // JavaEditorKit uses the no-argument JavaScanner constructor; the true flag is what
        // distinguishes this kit.
        return new JavaScanner(true);
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EditorManager.registerEditorKit(new JavaScriptEditorKit());
    }
}
