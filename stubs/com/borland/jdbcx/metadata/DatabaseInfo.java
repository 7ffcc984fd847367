// Stand-in for com.borland.jdbcx.metadata.DatabaseInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a database known by driver, URL and user, opened over JDBC; its tables are read from the driver's meta data.
package com.borland.jdbcx.metadata;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import java.awt.Component;
import java.awt.Cursor;
import java.sql.*;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JOptionPane;

public class DatabaseInfo implements GetDatabase {
  private String driver;
  private String url;
  private String userName;
  private String password;
  private Properties extendedProperties;
  private int loadOnOpen;
  private boolean displayAllSchemas;
  private transient Database database;
  private transient TableInfo[] tables;

  public DatabaseInfo(String url, String driver, String userName, Properties extendedProperties) {
    this.driver = driver;
    this.url = url;
    this.userName = userName;
    this.extendedProperties = extendedProperties;
  }

  public DatabaseInfo(DatabaseInfo other) {
    this(other.url, other.driver, other.userName,
         other.extendedProperties == null ? null : (Properties) other.extendedProperties.clone());
    password = other.password;
    loadOnOpen = other.loadOnOpen;
    displayAllSchemas = other.displayAllSchemas;
  }

  /** A database to start from: the first one registered, or a blank one. */
  public static DatabaseInfo getSampleDatabaseInfo() {
    DatabaseInfo[] known = com.borland.jdbcx.dbregistry.DatabaseRegistry.getDatabases();
    return known.length > 0 ? new DatabaseInfo(known[0]) : new DatabaseInfo("jdbc:", "", "", null);
  }

  /** Whether a database lacks what it takes to connect (no URL beyond "jdbc:"). */
  public static boolean isIncompleteDatabaseTutorial(DatabaseInfo info) {
    return info.getURL() == null || info.getURL().trim().length() <= "jdbc:".length();
  }

  public DatabaseInfo getDatabaseInfo() { return this; }
  public String getDriver() { return driver; }
  public void setDriver(String driver) { this.driver = driver; }
  public String getURL() { return url; }
  public void setURL(String url) { this.url = url; }
  public String getUserName() { return userName; }
  public void setUserName(String userName) { this.userName = userName; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
  public Properties getExtendedProperties() { return extendedProperties; }
  public void setExtendedProperties(Properties p) { extendedProperties = p; }
  /** What to read when opened: 0 nothing; above 0 the tables as well. */
  public int getLoadOnOpen() { return loadOnOpen; }
  public void setLoadOnOpen(int loadOnOpen) { this.loadOnOpen = loadOnOpen; }
  public boolean getDisplayAllSchemas() { return displayAllSchemas; }
  public void setDisplayAllSchemas(boolean b) { displayAllSchemas = b; }

  /** Remote server URLs of the maker's own database engine, which cannot be had: none. */
  public boolean isITSUrl() { return false; }
  public void makeITSUrl() { }

  public boolean isInterbaseDatabase() {
    return (url != null && url.toLowerCase().startsWith("jdbc:interbase:"))
        || (driver != null && driver.toLowerCase().indexOf("interbase") >= 0);
  }

  public boolean equalsIncludingExtendedProperties(DatabaseInfo o) {
    return o != null && eq(driver, o.driver) && eq(url, o.url) && eq(userName, o.userName)
        && eq(extendedProperties, o.extendedProperties);
  }

  static boolean eq(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /** The data set Database of this database (connecting when used). */
  public Database getDatabase() {
    if (database == null) {
      database = new Database();
      database.setConnection(new ConnectionDescriptor(url, userName, password, false, driver, extendedProperties));
    }
    return database;
  }

  public boolean isOpen() {
    return database != null && database.isOpen();
  }

  /** Connects, with the user and password given (null keeps the known ones); false, after telling
   *  the user why, when it fails. */
  public boolean openDatabase(Component parent, String user, String pass, Properties props, Component busy) {
    if (user != null) userName = user;
    if (pass != null) password = pass;
    if (props != null) extendedProperties = props;
    database = null;
    Cursor old = busy != null ? busy.getCursor() : null;
    if (busy != null) busy.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      getDatabase().openConnection();
      if (loadOnOpen > 0) loadDatabase(parent, busy);
      return true;
    }
    catch (RuntimeException ex) {
      database = null;
      JOptionPane.showMessageDialog(parent, ex.getMessage(), url, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    finally {
      if (busy != null) busy.setCursor(old);
    }
  }

  public void closeDatabase() {
    if (database != null) database.closeConnection();
    database = null;
    tables = null;
  }

  public DatabaseMetaData getMetaData() {
    try {
      return getDatabase().getJdbcConnection().getMetaData();
    }
    catch (SQLException ex) {
      throw new com.borland.dx.dataset.DataSetException(ex.getMessage(), ex);
    }
  }

  public boolean isLoaded() {
    return tables != null;
  }

  /** Reads the tables and views. */
  public void loadDatabase(Component parent, Component busy) {
    Vector v = new Vector();
    try {
      DatabaseMetaData md = getMetaData();
      String schema = displayAllSchemas ? null : md.getUserName();
      ResultSet rs = md.getTables(null, schema, "%", new String[] { "TABLE", "VIEW" });
      if (!displayAllSchemas && !rs.next()) {
        rs.close();
        rs = md.getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
      } else if (!displayAllSchemas) {
        v.addElement(new TableInfo(this, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
      }
      while (rs.next())
        v.addElement(new TableInfo(this, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
      rs.close();
    }
    catch (SQLException ex) {
      throw new com.borland.dx.dataset.DataSetException(ex.getMessage(), ex);
    }
    tables = new TableInfo[v.size()];
    v.copyInto(tables);
  }

  public TableInfo[] getTables() {
    if (tables == null) loadDatabase(null, null);
    return tables;
  }

  /** The tables of the database (and the views, when asked), excluding system tables. */
  public TableInfo[] getUserTables(boolean views) {
    TableInfo[] all = getTables();
    Vector v = new Vector();
    for (int i = 0; i < all.length; i++)
      if ("TABLE".equals(all[i].getType()) || "BASE TABLE".equals(all[i].getType()) || (views && "VIEW".equals(all[i].getType()))) v.addElement(all[i]);
    TableInfo[] result = new TableInfo[v.size()];
    v.copyInto(result);
    return result;
  }

  public TableInfo getTableInfo(String table, String schema, String catalog) {
    TableInfo[] all = getTables();
    for (int i = 0; i < all.length; i++) {
      if (!all[i].getTableName().equalsIgnoreCase(table)) continue;
      if (schema != null && schema.length() > 0 && !schema.equalsIgnoreCase(all[i].getSchema())) continue;
      if (catalog != null && catalog.length() > 0 && !catalog.equalsIgnoreCase(all[i].getCatalog())) continue;
      return all[i];
    }
    return null;
  }

  public String toString() {
    return url;
  }
}
