// Stand-in for com.borland.dx.sql.dataset.QueryDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the SQL statement of a query, the Database it runs on and its parameters.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ReadWriteRow;

public class QueryDescriptor implements java.io.Serializable {
  private Database database;
  private String queryString;
  private ReadWriteRow parameterRow;
  private boolean executeOnOpen = true;
  private int loadOption;

  public QueryDescriptor(Database database, String queryString) {
    this(database, queryString, null, true, 0);
  }

  public QueryDescriptor(Database database, String queryString, ReadWriteRow parameterRow) {
    this(database, queryString, parameterRow, true, 0);
  }

  public QueryDescriptor(Database database, String queryString, ReadWriteRow parameterRow, boolean executeOnOpen) {
    this(database, queryString, parameterRow, executeOnOpen, 0);
  }

  public QueryDescriptor(Database database, String queryString, ReadWriteRow parameterRow, boolean executeOnOpen,
                         int loadOption) {
    this.database = database;
    this.queryString = queryString;
    this.parameterRow = parameterRow;
    this.executeOnOpen = executeOnOpen;
    this.loadOption = loadOption;
  }

  public Database getDatabase() { return database; }
  public String getQueryString() { return queryString; }
  public ReadWriteRow getParameterRow() { return parameterRow; }
  public boolean isExecuteOnOpen() { return executeOnOpen; }
  public void setExecuteOnOpen(boolean executeOnOpen) { this.executeOnOpen = executeOnOpen; }
  /** How rows are loaded; this stand-in loads them all at once whatever the option. */
  public int getLoadOption() { return loadOption; }
  public void setLoadOption(int loadOption) { this.loadOption = loadOption; }

  public String toString() {
    return queryString;
  }
}
