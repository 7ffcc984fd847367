// Stand-in for com.borland.dx.sql.dataset.QueryDataSet of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a StorageDataSet filled by a query (see QueryProvider).
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.*;

public class QueryDataSet extends StorageDataSet {
  private QueryProvider queryProvider = new QueryProvider();

  public QueryDataSet() {
    setProvider(queryProvider);
  }

  public QueryDescriptor getQuery() {
    return queryProvider.getQuery();
  }

  public void setQuery(QueryDescriptor query) {
    queryProvider.setQuery(query);
    setProvider(queryProvider);
  }

  /** Runs the query again and reloads the rows. */
  public void executeQuery() {
    refresh();
  }
}
