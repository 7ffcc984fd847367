/*
 * Holds killed text in static state shared by every editor. add appends an entry, drops the oldest
 * once the size passes maxRingSize, and points currentIndex at the newest entry. addFollowing and
 * addPrevious extend the newest entry in place, and getPrevious steps backward through the ring.
 */
package com.borland.primetime.editor.emacs;

import java.util.ArrayList;

public class KillRing {

  public static boolean activeYank = false;
  public static int activeKillPosition = -1;
  private static int maxRingSize = 30;
  private static ArrayList ring = new ArrayList();
  private static int currentIndex = -1;

  public static void setMaxRingSize(int size) {
    maxRingSize = size;
  }

  public static int getMaxRingSize() {
    return maxRingSize;
  }

  public static String getPrevious() {
    // Index 0 wraps to the last entry; with three entries, repeated calls move 2, 1, 0, 2.
    currentIndex = (currentIndex == 0) ? ring.size() - 1 : currentIndex - 1;
    return get();
  }

  public static String get() {
    if (currentIndex == -1) {
      return null;
    }
    return (String) ring.get(currentIndex);
  }

  public static void addFollowing(String str) {
    // Both append helpers change the last element, not the one at currentIndex, and need at least
    // one earlier add.
    int i = ring.size() - 1;
    String curStr = (String) ring.get(i);
    curStr = curStr + str;
    ring.remove(i);
    ring.add(curStr);
  }

  public static void addPrevious(String str) {
    int i = ring.size() - 1;
    String curStr = (String) ring.get(i);
    curStr = str + curStr;
    ring.remove(i);
    ring.add(curStr);
  }

  public static void add(String str) {
    ring.add(str);
    if (ring.size() > maxRingSize) {
      ring.remove(0);
    }
    currentIndex = ring.size() - 1;
  }
}
