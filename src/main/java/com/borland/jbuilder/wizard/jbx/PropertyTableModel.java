package com.borland.jbuilder.wizard.jbx;

import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel {

    /**
     * Every cell is read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * Columns 0, 1 and 8 onward hold String. Columns 2 through 7 hold Boolean, so the table
     * renders them as checkboxes.
     */
    public Class getColumnClass(int colNum)
    {
        return colNum <= 1 || colNum >= 8 ? String.class : Boolean.class;
    }

    /**
     * Every cell starts as null; whoever fills it must store values matching getColumnClass,
     * String or Boolean.
     */
    PropertyTableModel(int rowCount, int columnCount)
    {
        super(rowCount, columnCount);
    }
}
