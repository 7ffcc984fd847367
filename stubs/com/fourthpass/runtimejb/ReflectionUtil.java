/*
 * Stand-in for ReflectionUtil of the outside runtime library com.fourthpass.runtimejb, which can't
 * be had: each member does what the JDK reflection call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtil
{
  public static Class loadClass(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }

  /** The public method of that name and parameter types, or null when there is none. */
  public static Method findMethod(Class c, String name, Class[] parameterTypes)
  {
    try {
      return c.getMethod(name, parameterTypes);
    }
    catch (NoSuchMethodException ex) {
      return null;
    }
  }

  /** The public field of that name, or null when there is none. */
  public static Field findField(Class c, String name)
  {
    try {
      return c.getField(name);
    }
    catch (NoSuchFieldException ex) {
      return null;
    }
  }
}
