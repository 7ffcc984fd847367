// Stand-in for com.borland.jdbcx.metadata.OpenDatabaseFilter of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: asked before a database of an explorer is opened.
package com.borland.jdbcx.metadata;

public interface OpenDatabaseFilter {
  boolean okToOpen(DatabaseInfo databaseInfo);
}
