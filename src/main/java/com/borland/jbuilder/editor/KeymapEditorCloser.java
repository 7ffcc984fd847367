/*
 * Handles the window-closing event by passing the keymap editor and the action event captured at
 * construction to KeymapEditor.dispatchCancel. Both are final, so one closer serves a single
 * editor and event.
 */
package com.borland.jbuilder.editor;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeymapEditorCloser extends WindowAdapter {

    public void windowClosing(WindowEvent e) {
        KeymapEditor.dispatchCancel(keymapEditor, actionEvent);
    }

    private final KeymapEditor keymapEditor;

    private final ActionEvent actionEvent;

    KeymapEditorCloser(KeymapEditor keymapeditor, ActionEvent actionevent) {
        keymapEditor = keymapeditor;
        actionEvent = actionevent;
    }
}
