/*
 * Stand-in for RuntimeReflection of the outside runtime library com.fourthpass.runtimejb, which
 * can't be had: each member does what the JDK reflection call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.lang.reflect.Method;

public class RuntimeReflection
{
  /** Class.getMethod: the public method of that name and parameter types, or null when there is none. */
  public static Method findMethod(Class c, String name, Class[] parameterTypes)
  {
    try {
      return c.getMethod(name, parameterTypes);
    }
    catch (NoSuchMethodException ex) {
      return null;
    }
  }
}
