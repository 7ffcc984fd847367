package com.borland.primetime.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A snapshot of the environment variables of the IDE's process. On Windows, names are looked up
 * without regard to case, as the system does.
 */
public class OSEnvironment
{
  private TreeMap variables;

  public OSEnvironment() {
    // Case-insensitive keys on Windows, so "PATH" and "Path" find the same entry. Of two names
    // that differ only in case, one is kept.
    variables = Platform.WIN32 ? new TreeMap(String.CASE_INSENSITIVE_ORDER) : new TreeMap();
    // Copied once; later changes to the process environment are not seen.
    variables.putAll(System.getenv());
  }

  /**
   * The value of the variable, or null when it is not set.
   */
  public String getVariable(String name) {
    return (String)variables.get(name);
  }

  public Enumeration getVariableNames() {
    return new Vector(variables.keySet()).elements();
  }

  /**
   * The variables as "name=value" strings, as Runtime.exec takes them.
   */
  public String[] getVariables() {
    String[] result = new String[variables.size()];
    int i = 0;
    for (Iterator it = variables.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      // Entries come out in key order: sorted, and without regard to case on Windows.
      result[i++] = entry.getKey() + "=" + entry.getValue();
    }
    return result;
  }

  /**
   * Gives the name of the variable as the environment spells it ("Path" for "path" on Windows), or
   * name itself when no variable of that name is set.
   */
  public static String updateVariableCase(String name) {
    // Tries the exact name first, then the first name that is equal when case is ignored.
    if (System.getenv().containsKey(name))
      return name;
    for (Iterator it = System.getenv().keySet().iterator(); it.hasNext(); ) {
      String key = (String)it.next();
      if (key.equalsIgnoreCase(name))
        return key;
    }
    return name;
  }
}
