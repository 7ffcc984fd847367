package com.borland.jbuilder.xml.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The PostgreSQL database of the web and XML tools' tests, which CI starts (see the report of
 * these tests): environment IDE_TEST_PG_URL, IDE_TEST_PG_USER, IDE_TEST_PG_PASSWORD, by default
 * jdbc:postgresql://localhost:5432/idetest as ide/ide. Each test works in a schema of its own.
 */
public class TestDatabase
{
  public static final String DRIVER = "org.postgresql.Driver";
  public static final String URL = setting("IDE_TEST_PG_URL", "jdbc:postgresql://localhost:5432/idetest");
  public static final String USER = setting("IDE_TEST_PG_USER", "ide");
  public static final String PASSWORD = setting("IDE_TEST_PG_PASSWORD", "ide");

  private static String setting(String name, String value)
  {
    // Unset variables fall back to the defaults.
    return System.getenv(name) != null ? System.getenv(name) : value;
  }

  /** The URL of a connection whose tables go to the schema. */
  public static String url(String schema)
  {
    return URL + (URL.indexOf('?') < 0 ? '?' : '&') + "currentSchema=" + schema;
  }

  /** Makes the schema anew and runs the statements in it. */
  public static void create(String schema, String[] statements) throws Exception
  {
    Connection c = DriverManager.getConnection(url(schema), USER, PASSWORD);
    try {
      Statement s = c.createStatement();
      // Cascade drops the tables left by an earlier run. The schema name goes into the SQL as it
      // is, so it must be a plain identifier.
      s.execute("drop schema if exists " + schema + " cascade");
      s.execute("create schema " + schema);
      for (int i = 0; i < statements.length; i++)
        s.execute(statements[i]);
      s.close();
    }
    finally {
      // The connection is closed even when a statement fails.
      c.close();
    }
  }
}
