/*
 * Stand-in for ReflectionSupport of the outside runtime library com.fourthpass.runtimejb, which
 * can't be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.lang.reflect.Field;

public class ReflectionSupport
{
  /** Class.getField: the public field of that name, or null when there is none. */
  public static Field findField(Class c, String name)
  {
    try {
      return c.getField(name);
    }
    catch (NoSuchFieldException ex) {
      return null;
    }
  }

  /** Class.getField: the public field of that name; NoSuchFieldException when there is none. */
  public static Field getField(Class c, String name) throws NoSuchFieldException
  {
    return c.getField(name);
  }
}
