// Stand-in for com.borland.jdbcx.common.SqlColumnInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: an item of the select list of a query: a column of a table, or an expression (a calculated field), with its alias.
package com.borland.jdbcx.common;

public class SqlColumnInfo {
  private String columnExpression;
  private String alias;
  private SqlTableInfo sqlTableInfo;
  private boolean calculatedField;

  public SqlColumnInfo(String columnExpression, String alias, SqlTableInfo sqlTableInfo, boolean calculatedField) {
    this.columnExpression = columnExpression;
    this.alias = alias;
    this.sqlTableInfo = sqlTableInfo != null ? sqlTableInfo : new SqlTableInfo(null, null, null, null);
    this.calculatedField = calculatedField;
  }

  /** An aggregate of a column: function(column), or function(DISTINCT column), named alias. */
  public SqlColumnInfo(String function, String column, boolean distinct, SqlTableInfo sqlTableInfo, String alias) {
    this(function + "(" + (distinct ? "DISTINCT " : "") + column + ")", alias, sqlTableInfo, true);
  }

  public String getColumnExpression() { return columnExpression; }
  public String getAlias() { return alias; }
  public SqlTableInfo getSqlTableInfo() { return sqlTableInfo; }
  public boolean isCalculatedField() { return calculatedField; }

  /** The name the query gives the column: its alias, or the column expression. */
  public String getColumnName() {
    return alias != null && alias.length() > 0 ? alias : columnExpression;
  }

  /** The item as written in a select list. */
  public String getSql() {
    String q = sqlTableInfo.getTable().length() > 0 && !calculatedField && !"*".equals(columnExpression)
        ? sqlTableInfo.getQualifier() + "." : "";
    return q + columnExpression + (alias != null && alias.length() > 0 ? " AS " + alias : "");
  }

  public String toString() {
    return getColumnName();
  }
}
