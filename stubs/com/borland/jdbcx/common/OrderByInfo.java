// Stand-in for com.borland.jdbcx.common.OrderByInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: an ORDER BY item of a query.
package com.borland.jdbcx.common;

public class OrderByInfo {
  private String table;
  private String column;
  private boolean ascending;

  public OrderByInfo(String table, String column, boolean ascending) {
    this.table = table == null ? "" : table;
    this.column = column;
    this.ascending = ascending;
  }

  public String getTable() { return table; }
  public String getColumn() { return column; }
  public boolean getAscending() { return ascending; }
  public void setAscending(boolean ascending) { this.ascending = ascending; }

  boolean same(OrderByInfo o) {
    return o != null && column.equalsIgnoreCase(o.column) && table.equalsIgnoreCase(o.table);
  }

  public String toString() {
    return (table.length() > 0 ? table + "." : "") + column + (ascending ? "" : " DESC");
  }
}
