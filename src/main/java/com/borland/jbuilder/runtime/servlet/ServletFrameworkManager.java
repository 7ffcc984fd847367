package com.borland.jbuilder.runtime.servlet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a handy registry for all the Servlet Frameworks.
 * Call getFramework(String) to get a specific framework.
 *
 */
public class ServletFrameworkManager
{
  private static String[] frameworkNames = new String[0];
  private static Map frameworks = new HashMap();


  /**
   * Returns a specific framework; the key is looked up in lower case.
   */
  public static ServletFramework getFramework(String key)
  {
    // Registration stores keys in lower case, so lookup lower-cases the key to match.
    return (ServletFramework)frameworks.get(key.toLowerCase());
  }

  /**
   * Returns a list of framework names, sorted in natural order.
   */
  public static String[] getFrameworkNames()
  {
    return frameworkNames;
  }

  /**
   * Used to register a Servlet Framework.
   */
  public static void registerFramework(String key, ServletFramework framework)
  {
    frameworks.put(key.toLowerCase(), framework);
    // Names are rebuilt from the map after every registration, so registering a key again replaces
    // the framework without duplicating its name.
    frameworkNames = (String[])frameworks.keySet().toArray(new String[frameworks.size()]);
    // A null comparator sorts by the Strings' natural order.
    Arrays.sort(frameworkNames, null); //Sort in natural ordering.
  }

  private ServletFrameworkManager()
  {
  }
}
