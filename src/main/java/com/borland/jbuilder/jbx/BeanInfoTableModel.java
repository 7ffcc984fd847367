/*
 * A table model whose first column is read-only, whose second column holds Boolean values, and
 * whose other columns hold Strings.
 */
package com.borland.jbuilder.jbx;

import javax.swing.table.DefaultTableModel;

class BeanInfoTableModel
    extends DefaultTableModel {

  BeanInfoTableModel(int row, int column) {
    super(row, column);
  }

  public boolean isCellEditable(int row, int column) {
    return column > 0;
  }

  public Class getColumnClass(int column) {
    if (column == 1) {
      return Boolean.class;
    } else {
      return String.class;
    }
  }
}
