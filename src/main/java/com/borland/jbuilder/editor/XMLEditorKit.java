/*
 * Editor kit for the text/xml content type that pairs an XML scanner with the HTML style map;
 * initOpenTool registers one instance with the editor manager.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

/**
 * The text editor kit for xml files.
 */
public class XMLEditorKit extends TextEditorKit {
    public Object clone() {
        return new XMLEditorKit();
    }

    public String getContentType() {
        return "text/xml";
    }

    public Scanner createScanner() {
        return new XMLScanner();
    }

    /**
     * Private, so instances come only from initOpenTool and clone, each with its own HTML style
     * map.
     */
    private XMLEditorKit() {
        styleMap = new HTMLStyleMap();
    }

    public static void initOpenTool(byte major, byte minor) {
        EditorManager.registerEditorKit(new XMLEditorKit());
    }
}
