/*
 * Stand-in for RowInfo of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * a row of a table panel: the object it stands for and the values of its cells.
 */
package com.borland.jafa.ui.table;

public class RowInfo
{
  private final Object object;
  private final Object[] values;

  public RowInfo(Object object, int columns)
  {
    this.object = object;
    values = new Object[columns];
  }

  public Object getObject()
  {
    return object;
  }

  public int getColumnCount()
  {
    return values.length;
  }

  public Object getValue(int column)
  {
    return values[column];
  }

  public void setValue(int column, Object value)
  {
    values[column] = value;
  }
}
