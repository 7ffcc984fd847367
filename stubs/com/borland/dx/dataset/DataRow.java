// Stand-in for com.borland.dx.dataset.DataRow of the maker's DataExpress library (com.borland.dx),
// which cannot be had: a free-standing row with (some of) the columns of a data set, used to
// compare with or copy to its rows (see DataSet.locate).
package com.borland.dx.dataset;

public class DataRow extends ReadWriteRow {

  public DataRow(DataSet dataSet) {
    this(dataSet, names(dataSet.getColumns()));
  }

  public DataRow(DataSet dataSet, String columnName) {
    this(dataSet, new String[] { columnName });
  }

  public DataRow(DataSet dataSet, String[] columnNames) {
    columns = new Column[columnNames.length];
    for (int i = 0; i < columnNames.length; i++) columns[i] = (Column) dataSet.getColumn(columnNames[i]).clone();
    values = new Object[columns.length];
  }

  static String[] names(Column[] cols) {
    String[] names = new String[cols.length];
    for (int i = 0; i < cols.length; i++) names[i] = cols[i].getColumnName();
    return names;
  }
}
