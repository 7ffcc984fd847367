// Stand-in for com.borland.jdbcx.metadata.ColumnInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a column of a table, as the driver's meta data describes it.
package com.borland.jdbcx.metadata;

public class ColumnInfo implements GetDatabase {
  private TableInfo tableInfo;
  private String columnName = "";
  private int sqlType;
  private String nativeType = "";
  private int length;
  private int nullability = java.sql.DatabaseMetaData.columnNullableUnknown;
  private boolean partOfPrimaryKey;

  public ColumnInfo(TableInfo tableInfo) {
    this.tableInfo = tableInfo;
  }

  public TableInfo getTableInfo() { return tableInfo; }
  public DatabaseInfo getDatabaseInfo() { return tableInfo == null ? null : tableInfo.getDatabaseInfo(); }
  public String getColumnName() { return columnName; }
  public void setColumnName(String columnName) { this.columnName = columnName; }
  /** A java.sql.Types code. */
  public int getSqlType() { return sqlType; }
  public void setSqlType(int sqlType) { this.sqlType = sqlType; }
  /** The database's own name of the type. */
  public String getNativeType() { return nativeType; }
  public void setNativeType(String nativeType) { this.nativeType = nativeType; }
  public int getLength() { return length; }
  public void setLength(int length) { this.length = length; }
  /** 0 no nulls, 1 nullable, 2 unknown (as DatabaseMetaData.columnNo/Nullable/Unknown). */
  public int getNullability() { return nullability; }
  public void setNullability(int nullability) { this.nullability = nullability; }
  public String getNullabilityAsSql() { return nullability == java.sql.DatabaseMetaData.columnNoNulls ? "NOT NULL" : ""; }
  public boolean isPartOfPrimaryKey() { return partOfPrimaryKey; }
  public void setPartOfPrimaryKey(boolean b) { partOfPrimaryKey = b; }

  public String getTableAndColumnName() {
    return tableInfo == null ? columnName : tableInfo.getTableName() + "." + columnName;
  }

  public String getQualifiedCatalogSchemaTableAndColumnName() {
    if (tableInfo == null) return columnName;
    StringBuffer sb = new StringBuffer();
    if (tableInfo.getCatalog() != null && tableInfo.getCatalog().length() > 0) sb.append(tableInfo.getCatalog()).append('.');
    if (tableInfo.getSchema() != null && tableInfo.getSchema().length() > 0) sb.append(tableInfo.getSchema()).append('.');
    return sb.append(tableInfo.getTableName()).append('.').append(columnName).toString();
  }

  public String toString() {
    return columnName;
  }
}
