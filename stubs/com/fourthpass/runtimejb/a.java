/*
 * Stand-in for the class "a" of the outside runtime library com.fourthpass.runtimejb, which can't
 * be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.UIManager;

public class a
{
  /** Class.getResource: the resource named relative to the class's package. */
  public static URL c(Class c, String name)
  {
    return c.getResource(name);
  }

  /** UIManager.setLookAndFeel by class name. */
  public static void c(String className) throws Exception
  {
    UIManager.setLookAndFeel(className);
  }

  /** Class.forName. */
  public static Class a(String className) throws ClassNotFoundException
  {
    return Class.forName(className);
  }

  /** Object.getClass. */
  public static Class a(Object o)
  {
    return o.getClass();
  }

  /** Class.getMethod: the public method; NoSuchMethodException when there is none. */
  public static Method a(Class c, String name, Class[] parameterTypes) throws NoSuchMethodException
  {
    return c.getMethod(name, parameterTypes);
  }
}
