// Stand-in for com.borland.jdbcx.metadata.PrimaryKey of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: the primary key columns of a table.
package com.borland.jdbcx.metadata;

public class PrimaryKey {
  private TableInfo table;
  private ColumnInfo[] fields;
  java.util.Vector names;

  PrimaryKey(TableInfo table, ColumnInfo[] fields) {
    this.table = table;
    this.fields = fields;
  }

  public ColumnInfo[] getPrimaryKeyFields() {
    if (names != null) {
      fields = table.fields(names);
      names = null;
    }
    return fields;
  }
}
