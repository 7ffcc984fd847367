/*
 * Defines a read-only table model with two columns: actions in column 0 as
 * KeymapEditor.ActionHolder and keys in column 1 as KeymapEditor.KeyHolder.
 */
package com.borland.jbuilder.editor;

import javax.swing.table.DefaultTableModel;

class KeymapEditorTableModel extends DefaultTableModel {

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Indexes other than 0 and 1 fall back to Object.class.
     */
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return KeymapEditor.ActionHolder.class;
        }
        if (columnIndex == 1) {
            return KeymapEditor.KeyHolder.class;
        } else {
            return Object.class;
        }
    }

    /**
     * Always reports two columns, whatever columnCount the constructor received.
     */
    public int getColumnCount() {
        return 2;
    }

    KeymapEditorTableModel(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }
}
