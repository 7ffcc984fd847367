// Stand-in for com.borland.dx.sql.dataset.QueryResolver of the maker's DataExpress library
// (com.borland.dx), which cannot be had: saves the changes of a data set to its Database.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.*;

public class QueryResolver extends Resolver {
  private Database database;

  public QueryResolver() {
  }

  public Database getDatabase() { return database; }
  public void setDatabase(Database database) { this.database = database; }

  /** The rows are written through the statements the program runs; this commits them. */
  public void resolveData(DataSet dataSet) {
    if (database != null) database.commit();
  }
}
