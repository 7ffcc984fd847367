// Stand-in for com.borland.jdbcx.common.MakeSqlDialect of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: the SQL dialect of a database, from its driver's meta data.
package com.borland.jdbcx.common;

import com.borland.datastore.sql.SqlDialect;
import com.borland.dx.sql.dataset.Database;

public class MakeSqlDialect {
  public static SqlDialect getSqlDialect(Database database) {
    try {
      return new SqlDialect(database.getJdbcConnection().getMetaData().getIdentifierQuoteString());
    }
    catch (Exception ex) {
      return new SqlDialect();
    }
  }
}
