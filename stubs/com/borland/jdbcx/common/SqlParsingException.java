// Stand-in for com.borland.jdbcx.common.SqlParsingException of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: an SQL statement that could not be read, with where (line and column, from 0; -1 when unknown).
package com.borland.jdbcx.common;

public class SqlParsingException extends Exception {
  private String sqlStatement;
  private int line;
  private int col;

  public SqlParsingException(String message, String sqlStatement, int line, int col) {
    super(message);
    this.sqlStatement = sqlStatement;
    this.line = line;
    this.col = col;
  }

  public String getSqlStatement() { return sqlStatement; }
  public int getLine() { return line; }
  public int getCol() { return col; }
}
