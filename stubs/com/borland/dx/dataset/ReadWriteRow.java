// Stand-in for com.borland.dx.dataset.ReadWriteRow of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a row whose values can also be set, each converted to the
// data type of its column.
package com.borland.dx.dataset;

public class ReadWriteRow extends ReadRow implements Designable {

  /** Stores a value at a position; a data set also tells the column's listeners. */
  void setValue(int ordinal, Object value) {
    Object[] row = rowValues();
    row[ordinal] = Variant.convert(value, getColumns()[ordinal].getDataType());
  }

  public void setObject(String name, Object value) {
    setValue(getOrdinal(name), value);
  }

  public void setString(String name, String value) {
    setValue(getOrdinal(name), value);
  }

  public void setBoolean(String name, boolean value) {
    setValue(getOrdinal(name), Boolean.valueOf(value));
  }

  public void setInt(String name, int value) {
    setValue(getOrdinal(name), Integer.valueOf(value));
  }

  public void setVariant(String name, Variant value) {
    setValue(getOrdinal(name), value.getAsObject());
  }

  public void setAssignedNull(String name) {
    setValue(getOrdinal(name), null);
  }

  /** Gives each column the value of its default property (null where it has none). */
  public void setDefaultValues() {
    Column[] cols = getColumns();
    for (int i = 0; i < cols.length; i++) setValue(i, cols[i].defaultObject());
  }
}
