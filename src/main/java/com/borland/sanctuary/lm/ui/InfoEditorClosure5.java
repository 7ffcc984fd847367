/*
 * Editor pane that reports itself as not focus traversable.
 */
package com.borland.sanctuary.lm.ui;

import javax.swing.JEditorPane;

class InfoEditorClosure5 extends JEditorPane {
    public boolean isFocusTraversable() {
        return false;
    }
}
