// Stand-in for com.borland.dx.sql.dataset.Database of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a JDBC connection made from a ConnectionDescriptor, opened when first needed.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSetException;
import java.sql.*;
import java.util.Properties;

public class Database implements java.io.Serializable, com.borland.dx.dataset.Designable {
  private ConnectionDescriptor connection;
  private int transactionIsolation = -1;
  private boolean useTransactions = true;
  private boolean useTableName = true;
  private boolean useSchemaName = true;
  private boolean useSpacePadding;
  private boolean useStatementCaching = true;
  private transient Connection jdbcConnection;

  public Database() {
  }

  public ConnectionDescriptor getConnection() { return connection; }

  public void setConnection(ConnectionDescriptor connection) {
    closeConnection();
    this.connection = connection;
  }

  public int getTransactionIsolation() { return transactionIsolation; }
  public void setTransactionIsolation(int level) { transactionIsolation = level; }
  public boolean isUseTransactions() { return useTransactions; }
  public void setUseTransactions(boolean b) { useTransactions = b; }
  public boolean isUseTableName() { return useTableName; }
  public void setUseTableName(boolean b) { useTableName = b; }
  public boolean isUseSchemaName() { return useSchemaName; }
  public void setUseSchemaName(boolean b) { useSchemaName = b; }
  public boolean isUseSpacePadding() { return useSpacePadding; }
  public void setUseSpacePadding(boolean b) { useSpacePadding = b; }
  public boolean isUseStatementCaching() { return useStatementCaching; }
  public void setUseStatementCaching(boolean b) { useStatementCaching = b; }

  /** Loads JDBC driver classes (names separated by commas, semicolons or spaces) so that the
   *  DriverManager knows them. */
  public static void addDrivers(String drivers) {
    java.util.StringTokenizer t = new java.util.StringTokenizer(drivers, ",; ");
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    while (t.hasMoreTokens()) {
      String name = t.nextToken();
      try {
        Class.forName(name, true, loader != null ? loader : Database.class.getClassLoader());
      }
      catch (ClassNotFoundException ex) {
        throw new DataSetException("Driver not found: " + name, ex);
      }
    }
  }

  public boolean isOpen() {
    return jdbcConnection != null;
  }

  /** Connects, loading the driver class first when one is named. */
  public void openConnection() {
    if (jdbcConnection != null) return;
    if (connection == null || connection.getConnectionURL() == null)
      throw new DataSetException("The Database has no connection URL");
    try {
      if (connection.getDriver() != null && connection.getDriver().length() > 0) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Class.forName(connection.getDriver(), true, loader != null ? loader : getClass().getClassLoader());
      }
      Properties p = new Properties();
      if (connection.getProperties() != null) p.putAll(connection.getProperties());
      if (connection.getUserName() != null) p.put("user", connection.getUserName());
      if (connection.getPassword() != null) p.put("password", connection.getPassword());
      jdbcConnection = DriverManager.getConnection(connection.getConnectionURL(), p);
      if (transactionIsolation >= 0) jdbcConnection.setTransactionIsolation(transactionIsolation);
      jdbcConnection.setAutoCommit(!useTransactions);
    }
    catch (ClassNotFoundException ex) {
      throw new DataSetException("Driver not found: " + connection.getDriver(), ex);
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
  }

  public void closeConnection() {
    if (jdbcConnection == null) return;
    try {
      jdbcConnection.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    finally {
      jdbcConnection = null;
    }
  }

  /** The JDBC connection, opened when needed. */
  public Connection getJdbcConnection() {
    openConnection();
    return jdbcConnection;
  }

  /** The meta data of the JDBC connection, opened when needed. */
  public DatabaseMetaData getMetaData() {
    try {
      return getJdbcConnection().getMetaData();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
  }

  public void commit() {
    try {
      if (jdbcConnection != null && !jdbcConnection.getAutoCommit()) jdbcConnection.commit();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
  }
}
