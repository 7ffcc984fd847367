// Stand-in for com.borland.jdbcx.dbregistry.DatabaseRegistry of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: the databases the user has connected to in this session, and JDBC drivers with sample URLs.
package com.borland.jdbcx.dbregistry;

import com.borland.jdbcx.metadata.DatabaseInfo;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Vector;

public class DatabaseRegistry {
  private static Vector databases = new Vector();

  /** Driver classes and the part of a sample URL after "jdbc:". */
  static final String[][] SAMPLES = {
    { "org.hsqldb.jdbc.JDBCDriver", "hsqldb:<database>" },
    { "org.apache.derby.jdbc.EmbeddedDriver", "derby:<database>" },
    { "org.h2.Driver", "h2:<database>" },
    { "org.postgresql.Driver", "postgresql://<host>/<database>" },
    { "com.mysql.cj.jdbc.Driver", "mysql://<host>/<database>" },
    { "oracle.jdbc.OracleDriver", "oracle:thin:@<host>:1521:<sid>" },
    { "interbase.interclient.Driver", "interbase://<host>/<file>" },
  };

  /** Adds a database, unless one with the same driver, URL and user is known. */
  public static synchronized void addDatabase(DatabaseInfo info) {
    for (int i = 0; i < databases.size(); i++)
      if (((DatabaseInfo) databases.elementAt(i)).equalsIncludingExtendedProperties(info)) return;
    databases.addElement(info);
  }

  public static synchronized DatabaseInfo[] getDatabases() {
    DatabaseInfo[] a = new DatabaseInfo[databases.size()];
    databases.copyInto(a);
    return a;
  }

  /** { driver class, sample URL after "jdbc:" } rows: the known samples, then the drivers loaded. */
  public static String[][] getDriverSampleUrls() {
    Vector rows = new Vector();
    for (int i = 0; i < SAMPLES.length; i++) rows.addElement(SAMPLES[i]);
    for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements(); ) {
      String name = ((Driver) e.nextElement()).getClass().getName();
      boolean known = false;
      for (int i = 0; i < rows.size() && !known; i++) known = ((String[]) rows.elementAt(i))[0].equals(name);
      if (!known) rows.addElement(new String[] { name, "" });
    }
    String[][] a = new String[rows.size()][];
    rows.copyInto(a);
    return a;
  }
}
