package com.borland.jbuilder.editor;

import javax.swing.table.DefaultTableModel;

class KeymapEditorTableModel extends DefaultTableModel {

    /**
     * No cell can be edited in place; changes go through the editor dialog.
     */
    public boolean isCellEditable(int i, int j) {
        return false;
    }

    /**
     * Column 0 holds actions and column 1 keys; any other index reports Object.
     */
    public Class getColumnClass(int i) {
        if (i == 0) {
            return KeymapEditor.ActionHolder.class;
        }
        if (i == 1) {
            return KeymapEditor.KeyHolder.class;
        } else {
            return Object.class;
        }
    }

    /**
     * Always two columns, whatever count was passed to the constructor.
     */
    public int getColumnCount() {
        return 2;
    }

    KeymapEditorTableModel(int i, int j) {
        super(i, j);
    }
}
