/*
 * Stand-in for Utils of the outside runtime library com.fourthpass.runtimejb, which can't be had:
 * each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.net.URL;

import javax.swing.UIManager;

public class Utils
{
  /** Class.getResource: the resource named relative to the class's package. */
  public static URL getResource(Class c, String name)
  {
    return c.getResource(name);
  }

  /** Class.forName. */
  public static Class loadClass(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }

  /** UIManager.setLookAndFeel by class name. */
  public static void setLookAndFeel(String className) throws Exception
  {
    UIManager.setLookAndFeel(className);
  }
}
