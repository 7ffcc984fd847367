package com.borland.jbuilder.xml.database.xmldbms;

import de.tudarmstadt.ito.xmldbms.DBMSToDOM;

import java.sql.Connection;
import java.sql.Statement;

import org.w3c.dom.Document;

/**
 * XMLDBMSData of the rows of an SQL query.
 */
public class XMLDBMSQuery extends XMLDBMSData {
  private String sql;

  public String getSql() { return sql; }
  public void setSql(String sql) { this.sql = sql; }

  /**
   * The SQL text runs as given. Closing the statement also closes its result set, so the rows are
   * read only within the call to retrieveDocument.
   */
  protected Document retrieveDocument(DBMSToDOM dbmsToDom, Connection connection) throws Exception {
    Statement statement = connection.createStatement();
    try {
      return dbmsToDom.retrieveDocument(statement.executeQuery(sql));
    }
    finally {
      statement.close();
    }
  }
}
