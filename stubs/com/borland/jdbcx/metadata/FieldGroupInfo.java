// Stand-in for com.borland.jdbcx.metadata.FieldGroupInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a group of columns of one table shown as one node (the columns of a key).
package com.borland.jdbcx.metadata;

public class FieldGroupInfo implements GetDatabase {
  private String name;
  private ColumnInfo[] fields;

  public FieldGroupInfo(String name, ColumnInfo[] fields) {
    this.name = name;
    this.fields = fields;
  }

  public ColumnInfo[] getFieldsArray() { return fields; }

  public DatabaseInfo getDatabaseInfo() {
    return fields.length > 0 ? fields[0].getDatabaseInfo() : null;
  }

  public String toString() {
    return name;
  }
}
