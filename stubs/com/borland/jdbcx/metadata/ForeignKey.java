// Stand-in for com.borland.jdbcx.metadata.ForeignKey of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: columns of a table that refer to the key columns of another (imported) table.
package com.borland.jdbcx.metadata;

public class ForeignKey {
  private TableInfo importTable;
  private ColumnInfo[] importTableFields;
  private ColumnInfo[] foreignKeys;

  ForeignKey(TableInfo importTable, ColumnInfo[] importTableFields, ColumnInfo[] foreignKeys) {
    this.importTable = importTable;
    this.importTableFields = importTableFields;
    this.foreignKeys = foreignKeys;
  }

  public TableInfo getImportTable() { return importTable; }
  public ColumnInfo[] getImportTableFields() { return importTableFields; }
  /** The columns of this table that refer to the imported ones. */
  public ColumnInfo[] getForeignKeys() { return foreignKeys; }
}
