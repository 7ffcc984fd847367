// Stand-in for com.borland.jdbcx.metadata.IndexedColumn of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a column of an index.
package com.borland.jdbcx.metadata;

public class IndexedColumn {
  private ColumnInfo field;

  IndexedColumn(ColumnInfo field) {
    this.field = field;
  }

  public ColumnInfo getField() { return field; }
}
