// Stand-in for com.borland.dx.dataset.ParameterRow of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the named parameter values of a query; the columns may be
// set or added.
package com.borland.dx.dataset;

public class ParameterRow extends ReadWriteRow {

  public ParameterRow() {
  }

  public void setColumns(Column[] newColumns) {
    Object[] old = values;
    Column[] oldColumns = columns;
    columns = (Column[]) newColumns.clone();
    values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      for (int j = 0; j < oldColumns.length; j++)
        if (oldColumns[j] == columns[i]) values[i] = old[j];
  }

  public void addColumn(Column column) {
    Column[] cols = new Column[columns.length + 1];
    System.arraycopy(columns, 0, cols, 0, columns.length);
    cols[columns.length] = column;
    setColumns(cols);
  }
}
