// Stand-in for com.borland.dx.sql.dataset.QueryProvider of the maker's DataExpress library
// (com.borland.dx), which cannot be had: fills a StorageDataSet with the rows of a query run over JDBC. Parameters are written "?" (bound in the order of the parameter row's columns) or ":name" (bound by column name).
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.*;
import java.sql.*;
import java.util.Vector;

public class QueryProvider extends Provider {
  private QueryDescriptor query;

  public QueryProvider() {
  }

  public QueryDescriptor getQuery() { return query; }
  public void setQuery(QueryDescriptor query) { this.query = query; }

  public void provideData(StorageDataSet dataSet, boolean toOpen) {
    if (query == null || (toOpen && !query.isExecuteOnOpen())) return;
    load(dataSet, query, false);
  }

  /** Runs the query into a new data set and gives it, open. */
  public StorageDataSet fetchDataSet() {
    TableDataSet ds = new TableDataSet();
    load(ds, query, false);
    ds.open();
    return ds;
  }

  /** Runs a statement that gives no rows (an update); the count of rows it changed. */
  public static int executeStatement(Database database, String sql, ReadWriteRow parameters) {
    try {
      PreparedStatement st = prepare(database, sql, parameters, false);
      try {
        int count = st.executeUpdate();
        database.commit();
        return count;
      }
      finally {
        st.close();
      }
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
  }

  static PreparedStatement prepare(Database database, String sql, ReadWriteRow parameters, boolean call)
      throws SQLException {
    if (database == null) throw new DataSetException("The query has no Database");
    if (sql == null || sql.trim().length() == 0) throw new DataSetException("The query has no SQL statement");
    Vector names = new Vector();
    String jdbc = parse(sql, names);
    Connection c = database.getJdbcConnection();
    PreparedStatement st = call ? c.prepareCall(jdbc) : c.prepareStatement(jdbc);
    for (int i = 0; i < names.size(); i++) {
      String name = (String) names.elementAt(i);
      Object value = null;
      if (parameters != null) {
        if (name != null) value = parameters.getObject(name);
        else if (i < parameters.getColumnCount()) value = parameters.getObject(i);
      }
      st.setObject(i + 1, value);
    }
    return st;
  }

  /** The statement with ":name" parameters turned into "?"; names gets one entry a parameter,
   *  the name or null for "?". */
  static String parse(String sql, Vector names) {
    StringBuffer out = new StringBuffer();
    char quote = 0;
    for (int i = 0; i < sql.length(); i++) {
      char ch = sql.charAt(i);
      if (quote != 0) {
        if (ch == quote) quote = 0;
        out.append(ch);
      } else if (ch == '\'' || ch == '"') {
        quote = ch;
        out.append(ch);
      } else if (ch == '?') {
        names.addElement(null);
        out.append(ch);
      } else if (ch == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
        int j = i + 1;
        while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j))) j++;
        names.addElement(sql.substring(i + 1, j));
        out.append('?');
        i = j - 1;
      } else {
        out.append(ch);
      }
    }
    return out.toString();
  }

  /** Runs query and loads its rows into dataSet, adding the columns it lacks. */
  static void load(StorageDataSet dataSet, QueryDescriptor query, boolean call) {
    if (query == null) throw new DataSetException("No query");
    try {
      PreparedStatement st = prepare(query.getDatabase(), query.getQueryString(), query.getParameterRow(), call);
      try {
        boolean rows = st.execute();
        while (!rows && st.getUpdateCount() != -1) rows = st.getMoreResults();
        Vector loaded = new Vector();
        if (rows) {
          ResultSet rs = st.getResultSet();
          ResultSetMetaData md = rs.getMetaData();
          int n = md.getColumnCount();
          int[] ordinals = new int[n];
          Column[] cols = dataSet.getColumns();
          Vector all = new Vector();
          for (int i = 0; i < cols.length; i++) all.addElement(cols[i]);
          int update = dataSet.getMetaDataUpdate();
          for (int i = 1; i <= n; i++) {
            String name = md.getColumnName(i);
            Column col = dataSet.hasColumn(name);
            if (col == null) {
              col = new Column(name, md.getColumnLabel(i), RuntimeMetaData.sqlTypeToVariantType(md.getColumnType(i)));
              all.addElement(col);
            }
            col.setSqlType(md.getColumnType(i));
            if ((update & MetaDataUpdate.PRECISION) != 0) col.setPrecision(md.getPrecision(i));
            if ((update & MetaDataUpdate.SCALE) != 0) col.setScale(md.getScale(i));
            if ((update & MetaDataUpdate.SEARCHABLE) != 0) col.setSearchable(md.isSearchable(i));
            if ((update & MetaDataUpdate.TABLENAME) != 0) {
              String table = md.getTableName(i);
              if (table != null && table.length() > 0) col.setTableName(table);
            }
            ordinals[i - 1] = all.indexOf(col);
          }
          Column[] newCols = new Column[all.size()];
          all.copyInto(newCols);
          int max = dataSet.getMaxRows();
          while (rs.next() && (max < 0 || loaded.size() < max)) {
            Object[] row = new Object[newCols.length];
            for (int i = 1; i <= n; i++) row[ordinals[i - 1]] = rs.getObject(i);
            loaded.addElement(row);
          }
          rs.close();
          dataSet.setColumns(newCols);
        }
        dataSet.empty();
        for (int i = 0; i < loaded.size(); i++) dataSet.loadRow((Object[]) loaded.elementAt(i));
        dataSet.fireStatus(loaded.size() + " rows");
      }
      finally {
        st.close();
      }
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
  }
}
