/*
 * Stand-in for DriverLoader of the outside runtime library com.fourthpass.runtimejb, which can't
 * be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

public class DriverLoader
{
  /** Class.forName: loading a JDBC driver class registers it with DriverManager. */
  public static Class loadDriver(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }
}
