// Stand-in for com.borland.jdbcx.common.ParameterInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a parameter (":name" or "?") of a query's WHERE clause, with the column it is compared with.
package com.borland.jdbcx.common;

public class ParameterInfo extends SqlColumnInfo {
  private String parameterName;

  public ParameterInfo(String columnExpression, SqlTableInfo sqlTableInfo, String parameterName) {
    super(columnExpression, null, sqlTableInfo, false);
    this.parameterName = parameterName;
  }

  public String getParameterName() { return parameterName; }
}
