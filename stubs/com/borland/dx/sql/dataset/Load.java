// Stand-in for com.borland.dx.sql.dataset.Load of the maker's DataExpress library (com.borland.dx),
// which cannot be had: the load options of a QueryDescriptor, as the query editor writes them.
package com.borland.dx.sql.dataset;

public interface Load {
  int ALL = 0;
  int ASYNCHRONOUS = 1;
  int AS_NEEDED = 2;
  int UNCACHED = 4;
}
