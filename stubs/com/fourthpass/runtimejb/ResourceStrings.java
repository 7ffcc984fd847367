/*
 * Stand-in for ResourceStrings of the outside runtime library com.fourthpass.runtimejb, which
 * can't be had: each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

import java.net.URL;

public class ResourceStrings
{
  /** Class.getResource: the resource named relative to the class's package. */
  public static URL getResource(Class c, String name)
  {
    return c.getResource(name);
  }

  /** UIManager.setLookAndFeel by class name. */
  public static void setLookAndFeel(String className) throws Exception
  {
    javax.swing.UIManager.setLookAndFeel(className);
  }

  /** Class.getResource: the resource named relative to the class's package. */
  public static URL getResourceUrl(Class c, String name)
  {
    return c.getResource(name);
  }

  /** UIManager.setLookAndFeel by class name. */
  public static void setupUi(String className) throws Exception
  {
    javax.swing.UIManager.setLookAndFeel(className);
  }

  /** UIManager.setLookAndFeel by class name. */
  public static void init(String className) throws Exception
  {
    javax.swing.UIManager.setLookAndFeel(className);
  }

  /** Class.getResource: the resource named relative to the class's package. */
  public static URL loadImage(Class c, String name)
  {
    return c.getResource(name);
  }

  /** Class.forName. */
  public static Class forName(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }

  /** Class.forName. */
  public static Class classForName(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }
}
