/*
 * Defines the SQL editor kit: content type "text/sql", tokenizing by SQLScanner, and a view
 * factory that renders every element with EditorView. initOpenTool registers one instance with the
 * EditorManager.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorView;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class SQLEditorKit extends TextEditorKit {

    /**
     * Final, so subclasses cannot change the view mapping. Each call builds a new factory.
     */
    public final ViewFactory getViewFactory() {
        return new ViewFactory() {

            // The element's kind is not inspected; every element gets the same EditorView type.
            public View create(Element element) {
                return new EditorView(element);
            }

        };
    }

    public Object clone() {
        return new SQLEditorKit();
    }

    public String getContentType() {
        return "text/sql";
    }

    public Scanner createScanner() {
        return new SQLScanner();
    }

    /**
     * The version arguments are ignored.
     */
    public static void initOpenTool(byte major, byte minor) {
        EditorManager.registerEditorKit(new SQLEditorKit());
    }
}
