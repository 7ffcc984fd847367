/*
 * Stand-in for ResourceLoader of the outside runtime library com.fourthpass.runtimejb, which can't
 * be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.net.URL;

public class ResourceLoader
{
  /** Class.getResource: the resource named relative to the class's package. */
  public static URL getResource(Class c, String name)
  {
    return c.getResource(name);
  }

  /** Class.getResource: the resource named relative to the class's package. */
  public static URL loadImage(Class c, String name)
  {
    return c.getResource(name);
  }

  /** Class.getResource: the resource named relative to the class's package. */
  public static URL loadResource(Class c, String name)
  {
    return c.getResource(name);
  }
}
