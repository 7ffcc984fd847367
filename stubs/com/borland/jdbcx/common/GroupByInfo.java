// Stand-in for com.borland.jdbcx.common.GroupByInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a GROUP BY item of a query.
package com.borland.jdbcx.common;

public class GroupByInfo {
  private String table;
  private String column;

  public GroupByInfo(String table, String column) {
    this.table = table == null ? "" : table;
    this.column = column;
  }

  public String getTable() { return table; }
  public String getColumn() { return column; }

  boolean same(GroupByInfo o) {
    return o != null && column.equalsIgnoreCase(o.column) && table.equalsIgnoreCase(o.table);
  }

  public String toString() {
    return (table.length() > 0 ? table + "." : "") + column;
  }
}
