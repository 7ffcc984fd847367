/*
 * Defines the Java editor kit: content type "text/java" and a JavaScanner made with its
 * no-argument constructor. initOpenTool registers one instance with the EditorManager.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

/**
 * Represents the bean for the Java Editor plug-in module.
 */

public class JavaEditorKit extends TextEditorKit {


    /**
     * A new kit is returned rather than a copy.
     */
    public Object clone() {
        return new JavaEditorKit();
    }

    public String getContentType() {
        return "text/java";
    }

    public Scanner createScanner() {
        return new JavaScanner();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EditorManager.registerEditorKit(new JavaEditorKit());
    }
}
