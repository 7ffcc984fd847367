/*
 * Stand-in for ClassLoaderUtil of the outside runtime library com.fourthpass.runtimejb, which
 * can't be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

public class ClassLoaderUtil
{
  /** Class.forName. */
  public static Class loadClass(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }
}
