// Stand-in for com.borland.dx.dataset.DataChangeEvent of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a change of the rows of a data set.
package com.borland.dx.dataset;

public class DataChangeEvent extends java.util.EventObject {
  public static final int ROW_ADDED = 1;
  public static final int ROW_DELETED = 2;
  public static final int ROW_CHANGED = 4;
  public static final int DATA_CHANGED = 8;
  public static final int POST_ROW = 16;

  private int id;
  private int row;

  public DataChangeEvent(Object source, int id, int row) {
    super(source);
    this.id = id;
    this.row = row;
  }

  public int getID() {
    return id;
  }

  /** The row changed, or -1 for a change of many rows. */
  public int getRowAffected() {
    return row;
  }
}
