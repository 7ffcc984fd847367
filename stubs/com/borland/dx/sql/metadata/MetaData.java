// Stand-in for com.borland.dx.sql.metadata.MetaData of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the tables, columns and procedures of a Database, read through JDBC's DatabaseMetaData.
package com.borland.dx.sql.metadata;

import com.borland.dx.dataset.*;
import com.borland.dx.sql.dataset.Database;
import java.sql.*;
import java.util.Enumeration;
import java.util.Vector;

public class MetaData {
  private Database database;

  MetaData(Database database) {
    this.database = database;
  }

  public static MetaData getMetaData(Database database) {
    return new MetaData(database);
  }

  /** Describes the columns of a data set (opening it if it has none yet), or null. */
  public static DataSetAnalyzer getDataSetAnalyzer(DataSet dataSet) {
    if (dataSet == null) return null;
    if (dataSet.getColumnCount() == 0 && !dataSet.isOpen()) dataSet.open();
    return new DataSetAnalyzer(dataSet);
  }

  DatabaseMetaData md() throws SQLException {
    return database.getJdbcConnection().getMetaData();
  }

  static String qualify(String schema, String name) {
    return schema == null || schema.length() == 0 ? name : schema + "." + name;
  }

  /** The names (schema.name) of the tables and views. */
  public Enumeration getTables() {
    Vector v = new Vector();
    try {
      ResultSet rs = md().getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
      while (rs.next()) v.addElement(qualify(rs.getString(2), rs.getString(3)));
      rs.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    return v.elements();
  }

  /** The column names of a table, named with or without its schema. */
  public Enumeration getColumns(String table) {
    Vector v = new Vector();
    int dot = table.lastIndexOf('.');
    String schema = dot < 0 ? null : table.substring(0, dot);
    String name = dot < 0 ? table : table.substring(dot + 1);
    try {
      ResultSet rs = md().getColumns(null, schema, name, "%");
      while (rs.next()) v.addElement(rs.getString(4));
      rs.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    return v.elements();
  }

  /** The names (schema.name) of the stored procedures. */
  public Enumeration getProcedures() {
    Vector v = new Vector();
    try {
      ResultSet rs = md().getProcedures(null, null, "%");
      while (rs.next()) v.addElement(qualify(rs.getString(2), rs.getString(3)));
      rs.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    return v.elements();
  }

  /** The JDBC call of a procedure, one "?" a parameter. flags gets: [0] the name had no schema,
   *  [1] the call names the procedure without its schema, [2] no such procedure was found. */
  public String getProcedureQueryString(String procedure, boolean qualified, boolean[] flags) {
    int dot = procedure.lastIndexOf('.');
    String schema = dot < 0 ? null : procedure.substring(0, dot);
    String name = dot < 0 ? procedure : procedure.substring(dot + 1);
    flags[0] = schema == null;
    flags[1] = !qualified || schema == null;
    int params = 0;
    boolean found = false;
    try {
      ResultSet rs = md().getProcedureColumns(null, schema, name, "%");
      while (rs.next()) {
        found = true;
        int kind = rs.getInt(5);
        if (kind == DatabaseMetaData.procedureColumnIn || kind == DatabaseMetaData.procedureColumnInOut
            || kind == DatabaseMetaData.procedureColumnOut) params++;
      }
      rs.close();
      if (!found) {
        rs = md().getProcedures(null, schema, name);
        found = rs.next();
        rs.close();
      }
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    flags[2] = !found;
    StringBuffer call = new StringBuffer("{call ").append(flags[1] ? name : procedure);
    if (params > 0) {
      call.append('(');
      for (int i = 0; i < params; i++) call.append(i == 0 ? "?" : ", ?");
      call.append(')');
    }
    return call.append('}').toString();
  }
}
