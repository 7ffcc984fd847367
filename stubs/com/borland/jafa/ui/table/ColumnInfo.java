/*
 * Stand-in for ColumnInfo of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * a column of a table panel: its title, widths, the class of its values and the index of its
 * values in the rows.
 */
package com.borland.jafa.ui.table;

public class ColumnInfo
{
  private final String title;
  private final int width;
  private final int minWidth;
  private final int maxWidth;
  private final Class type;
  private final int index;

  /** Widths below zero leave the width to the table. */
  public ColumnInfo(String title, int width, int minWidth, int maxWidth, Class type, int index)
  {
    this.title = title;
    this.width = width;
    this.minWidth = minWidth;
    this.maxWidth = maxWidth;
    this.type = type;
    this.index = index;
  }

  public String getTitle()
  {
    return title;
  }

  public int getWidth()
  {
    return width;
  }

  public int getMinWidth()
  {
    return minWidth;
  }

  public int getMaxWidth()
  {
    return maxWidth;
  }

  public Class getType()
  {
    return type;
  }

  public int getIndex()
  {
    return index;
  }
}
