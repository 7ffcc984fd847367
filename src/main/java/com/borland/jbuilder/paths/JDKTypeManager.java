/*
 * Keeps a static registry of JDKType objects and, for a given JDK, returns the registered type
 * that reports the highest match level; the static initializer asks PrimeTime to initialize the
 * JDKType OpenTools first.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.PrimeTime;

import java.util.ArrayList;

/**
 * This class manages the registration and referencing of JDK types.
 **/

public class JDKTypeManager {
  private JDKTypeManager() {
  }

  private static ArrayList registeredTypes = new ArrayList();

  // load the JDKType OpenTools
  static {
    PrimeTime.initializeOpenTools("JDKType");
  }

  public static synchronized JDKType getJDKType(JDKPathSet jdk) {
    JDKType bestGuess = null;
    int bestMatch =  0;
    for (int i = 0; i < registeredTypes.size(); i++) {
      JDKType jt = (JDKType)registeredTypes.get(i);
      int match = jt.getMatchLevel(jdk);
      // The comparison is strict and starts from zero, so a type scoring 0 is never chosen and on
      // a tie the earlier registration wins; null comes back when no type scores above zero.
      if (match > bestMatch) {
        bestGuess = jt;
        bestMatch = match;
      }
    }
    return bestGuess;
  }

  public static synchronized JDKType[] getJDKTypes() {
    return (JDKType[])registeredTypes.toArray(new JDKType[registeredTypes.size()]);
  }

  public static synchronized void registerJDKType(JDKType type) {
    registeredTypes.add(type);
  }
}
