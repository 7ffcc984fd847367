package com.borland.jbuilder.xml.database.template;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * XData of the rows of one table; with keys, of the rows whose key columns equal the parameter
 * values given for them under the keys' names.
 */
public class XTable extends XData {
  private String tableName;
  private String[] keys;

  public String getTableName() { return tableName; }
  public void setTableName(String tableName) { this.tableName = tableName; }
  public String[] getKeys() { return keys; }
  public void setKeys(String[] keys) { this.keys = keys; }

  /**
   * Builds SELECT * FROM the trimmed table name with one "key = ?" condition per key, joined by
   * AND. For example, keys {"ID", "REV"} give "... WHERE ID = ? AND REV = ?". With null keys every
   * row is selected.
   */
  protected PreparedStatement prepareStatement(Connection connection) throws SQLException {
    StringBuffer sql = new StringBuffer("SELECT * FROM ").append(tableName.trim());
    ArrayList values = new ArrayList();
    if (keys != null) {
      for (int i = 0; i < keys.length; i++) {
        sql.append(i == 0 ? " WHERE " : " AND ").append(keys[i]).append(" = ?");
        // Values are collected in key order so that the i-th value fills the i-th placeholder.
        values.add(getParamValue(keys[i]));
      }
    }
    PreparedStatement statement = connection.prepareStatement(sql.toString());
    setParameters(statement, values);
    return statement;
  }
}
