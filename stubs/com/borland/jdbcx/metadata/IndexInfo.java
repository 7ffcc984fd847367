// Stand-in for com.borland.jdbcx.metadata.IndexInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: an index of a table.
package com.borland.jdbcx.metadata;

public class IndexInfo {
  private boolean unique;
  private IndexedColumn[] indexedColumns;

  IndexInfo(boolean unique, IndexedColumn[] indexedColumns) {
    this.unique = unique;
    this.indexedColumns = indexedColumns;
  }

  public boolean getUnique() { return unique; }
  public IndexedColumn[] getIndexedColumns() { return indexedColumns; }
}
