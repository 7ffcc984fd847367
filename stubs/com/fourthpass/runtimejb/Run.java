/*
 * Stand-in for Run of the outside runtime library com.fourthpass.runtimejb, which can't be had:
 * each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.net.URL;

public class Run
{
  /** Class.getResource: the resource named relative to the class's package. */
  public static URL getResource(Class c, String name)
  {
    return c.getResource(name);
  }
}
