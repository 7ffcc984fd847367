// Stand-in for com.borland.jdbcx.common.SqlTableInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a table named in the FROM clause of a query, with its range variable (alias).
package com.borland.jdbcx.common;

import com.borland.jdbcx.metadata.TableInfo;

public class SqlTableInfo {
  private String catalog;
  private String schema;
  private String table;
  private String range = "";

  public SqlTableInfo(String catalog, String schema, String table, String range) {
    this.catalog = catalog == null ? "" : catalog;
    this.schema = schema == null ? "" : schema;
    this.table = table == null ? "" : table;
    this.range = range == null ? "" : range;
  }

  public SqlTableInfo(TableInfo info) {
    this(info.getCatalog(), info.getSchema(), info.getTableName(), "");
  }

  public String getCatalog() { return catalog; }
  public String getSchema() { return schema; }
  public String getTable() { return table; }
  public String getRange() { return range; }
  public void setRange(String range) { this.range = range == null ? "" : range; }

  /** The table as written in a FROM clause: schema.table range. */
  public String getSql() {
    String s = schema.length() > 0 ? schema + "." + table : table;
    return range.length() > 0 ? s + " " + range : s;
  }

  /** The name columns of this table are qualified with. */
  public String getQualifier() {
    return range.length() > 0 ? range : schema.length() > 0 ? schema + "." + table : table;
  }

  public boolean equalsIgnoreRange(SqlTableInfo o) {
    return o != null && table.equalsIgnoreCase(o.table)
        && (schema.length() == 0 || o.schema.length() == 0 || schema.equalsIgnoreCase(o.schema));
  }

  /** Equal to another SqlTableInfo naming the same table and range, or to the TableInfo of the
   *  same table. */
  public boolean equals(Object o) {
    if (o instanceof SqlTableInfo) return equalsIgnoreRange((SqlTableInfo) o) && range.equalsIgnoreCase(((SqlTableInfo) o).range);
    if (o instanceof TableInfo) {
      TableInfo t = (TableInfo) o;
      return table.equalsIgnoreCase(t.getTableName())
          && (schema.length() == 0 || t.getSchema() == null || schema.equalsIgnoreCase(t.getSchema()));
    }
    return false;
  }

  public int hashCode() {
    return table.toUpperCase().hashCode();
  }

  public String toString() {
    return getSql();
  }
}
