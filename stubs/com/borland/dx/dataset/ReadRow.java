// Stand-in for com.borland.dx.dataset.ReadRow of the maker's DataExpress library (com.borland.dx),
// which cannot be had: read access by column name or position to a row of values.
package com.borland.dx.dataset;

public class ReadRow implements java.io.Serializable {
  Column[] columns = new Column[0];
  Object[] values = new Object[0];

  /** The values of the row read and written; a data set gives its current row. */
  Object[] rowValues() {
    return values;
  }

  public Column[] getColumns() {
    return columns;
  }

  public int getColumnCount() {
    return getColumns().length;
  }

  public Column getColumn(int ordinal) {
    return getColumns()[ordinal];
  }

  /** The column of that name; throws DataSetException when there is none. */
  public Column getColumn(String name) {
    Column c = hasColumn(name);
    if (c == null) throw new DataSetException("No column named " + name);
    return c;
  }

  /** The column of that name (ignoring case), or null. */
  public Column hasColumn(String name) {
    int i = findOrdinal(name);
    return i < 0 ? null : getColumns()[i];
  }

  int findOrdinal(String name) {
    Column[] cols = getColumns();
    for (int i = 0; i < cols.length; i++)
      if (cols[i].getColumnName() != null && cols[i].getColumnName().equalsIgnoreCase(name)) return i;
    return -1;
  }

  public int getOrdinal(String name) {
    int i = findOrdinal(name);
    if (i < 0) throw new DataSetException("No column named " + name);
    return i;
  }

  public Object getObject(int ordinal) {
    Object[] row = rowValues();
    return row != null && ordinal < row.length ? row[ordinal] : null;
  }

  public Object getObject(String name) {
    return getObject(getOrdinal(name));
  }

  public boolean isNull(String name) {
    return getObject(name) == null;
  }

  public String getString(int ordinal) {
    Object o = getObject(ordinal);
    return o == null ? "" : o.toString();
  }

  public String getString(String name) {
    return getString(getOrdinal(name));
  }

  public boolean getBoolean(String name) {
    Object o = getObject(name);
    return o != null && ((Boolean) Variant.convert(o, Variant.BOOLEAN)).booleanValue();
  }

  public int getInt(String name) {
    Object o = getObject(name);
    return o == null ? 0 : ((Integer) Variant.convert(o, Variant.INT)).intValue();
  }

  public void getVariant(String name, Variant value) {
    int i = getOrdinal(name);
    value.setAsObject(getObject(i), getColumns()[i].getDataType());
  }
}
