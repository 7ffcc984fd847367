package com.borland.jbuilder.wizard.jbx;

import javax.swing.table.DefaultTableModel;

class BeanInsightDialog$4 extends DefaultTableModel {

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
        return colNum <= 1 || colNum >= 8 ? (BeanInsightDialog.class$java$lang$String == null ? (BeanInsightDialog.class$java$lang$String = BeanInsightDialog.class$("java.lang.String")) : BeanInsightDialog.class$java$lang$String) : (BeanInsightDialog.class$java$lang$Boolean == null ? (BeanInsightDialog.class$java$lang$Boolean = BeanInsightDialog.class$("java.lang.Boolean")) : BeanInsightDialog.class$java$lang$Boolean);
    }

    BeanInsightDialog$4(int i, int j)
    {
        super(i, j);
    }
}
