// Stand-in for com.borland.dbswing.DBTableModel of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// a table model showing the rows of a DataSet, one table column a visible data set column.
package com.borland.dbswing;

import com.borland.dx.dataset.*;
import java.util.Vector;
import javax.swing.table.AbstractTableModel;

public class DBTableModel extends AbstractTableModel implements DataChangeListener {
  private DataSet dataSet;
  /** The number of columns the table was last given. */
  private int shownColumns;

  public DBTableModel() {
  }

  public DBTableModel(DataSet dataSet) {
    setDataSet(dataSet);
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  public void setDataSet(DataSet dataSet) {
    if (this.dataSet != null && this.dataSet.getStorageDataSet() != null)
      this.dataSet.getStorageDataSet().removeDataChangeListener(this);
    this.dataSet = dataSet;
    if (dataSet != null && dataSet.getStorageDataSet() != null) {
      if (!dataSet.isOpen()) dataSet.open();
      dataSet.getStorageDataSet().addDataChangeListener(this);
    }
    shownColumns = getColumnCount();
    fireTableStructureChanged();
  }

  Column[] visible() {
    if (dataSet == null) return new Column[0];
    Column[] all = dataSet.getColumns();
    Vector v = new Vector();
    for (int i = 0; i < all.length; i++) if (all[i].getVisible() != 0) v.addElement(all[i]);
    Column[] a = new Column[v.size()];
    v.copyInto(a);
    return a;
  }

  public Column getColumn(int column) { return visible()[column]; }
  public int getColumnCount() { return visible().length; }
  public String getColumnName(int column) { return getColumn(column).getCaption(); }
  public int getRowCount() { return dataSet == null ? 0 : dataSet.getRowCount(); }

  public Class getColumnClass(int column) {
    switch (getColumn(column).getDataType()) {
      case Variant.BOOLEAN: return Boolean.class;
      case Variant.INT: case Variant.SHORT: case Variant.BYTE: case Variant.LONG:
      case Variant.FLOAT: case Variant.DOUBLE: case Variant.BIGDECIMAL: return Number.class;
      default: return Object.class;
    }
  }

  public Object getValueAt(int row, int column) {
    if (!dataSet.goToRow(row)) return null;
    return dataSet.getObject(getColumn(column).getColumnName());
  }

  public boolean isCellEditable(int row, int column) {
    Column c = getColumn(column);
    return c.isEditable() && !c.isReadOnly() && dataSet.isEditable();
  }

  public void setValueAt(Object value, int row, int column) {
    if (!dataSet.goToRow(row)) return;
    dataSet.setObject(getColumn(column).getColumnName(), value);
    dataSet.post();
  }

  /** Columns given to the data set after it was shown are taken up as the table's columns. */
  public void dataChanged(DataChangeEvent e) {
    if (getColumnCount() != shownColumns) {
      shownColumns = getColumnCount();
      fireTableStructureChanged();
    }
    else
      fireTableDataChanged();
  }

  public void postRow(DataChangeEvent e) {
  }
}
