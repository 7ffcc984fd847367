// Stand-in for com.borland.jdbcx.metadata.GetDatabase of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: what can say the database it belongs to.
package com.borland.jdbcx.metadata;

public interface GetDatabase {
  DatabaseInfo getDatabaseInfo();
}
