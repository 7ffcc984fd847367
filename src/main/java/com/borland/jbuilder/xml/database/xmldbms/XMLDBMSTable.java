package com.borland.jbuilder.xml.database.xmldbms;

import de.tudarmstadt.ito.xmldbms.DBMSToDOM;

import java.sql.Connection;

import org.w3c.dom.Document;

/**
 * XMLDBMSData of the rows of one mapped table whose key holds one of the key values.
 */
public class XMLDBMSTable extends XMLDBMSData {
  private String tableName;
  private String[] keys;

  public String getTableName() { return tableName; }
  public void setTableName(String tableName) { this.tableName = tableName; }
  public String[] getKeys() { return keys; }
  public void setKeys(String[] keys) { this.keys = keys; }

  protected Document retrieveDocument(DBMSToDOM dbmsToDom, Connection connection) throws Exception {
    // Null keys are passed as an empty array, so the library never receives null. The table name
    // is trimmed first.
    return dbmsToDom.retrieveDocument(tableName.trim(), keys != null ? keys : new String[0]);
  }
}
