/*
 * Extends the HTML kit for JSP files. It keeps the inherited "text/html" content type but scans
 * with HTMLScanner(true) instead of false.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;

/**
 * Represents the bean for the JSP Editor plug-in module.
 */

public class JSPEditorKit extends HTMLEditorKit {


    public Object clone() {
        return new JSPEditorKit();
    }

    public Scanner createScanner() {
        return new HTMLScanner(true);
    }

    /**
     * super() has already installed an HTMLStyleMap; the next line replaces it with another new
     * instance.
     */
    public JSPEditorKit() {
        super();
        styleMap = new HTMLStyleMap();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EditorManager.registerEditorKit(new JSPEditorKit());
    }
}
