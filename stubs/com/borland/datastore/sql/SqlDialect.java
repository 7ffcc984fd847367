// Stand-in for com.borland.datastore.sql.SqlDialect of the maker's JDataStore database engine,
// which cannot be had: how a database writes SQL (identifier quote), used by QueryParser.
package com.borland.datastore.sql;

public class SqlDialect implements java.io.Serializable {
  private String identifierQuote;

  public SqlDialect() {
    this("\"");
  }

  public SqlDialect(String identifierQuote) {
    this.identifierQuote = identifierQuote == null || identifierQuote.trim().length() == 0 ? "" : identifierQuote.trim();
  }

  public String getIdentifierQuote() {
    return identifierQuote;
  }
}
