package com.borland.jbuilder.cmt.editors;

import java.util.Comparator;

/**
 * Orders color names alphabetically without regard to case; names that differ only in case keep
 * a fixed order.
 */
class ColorNameComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    String s1 = (String) o1;
    String s2 = (String) o2;
    int result = s1.compareToIgnoreCase(s2);
    // The case-sensitive tiebreak makes "Red" and "red" unequal, so a sorted set keeps both in a
    // fixed order.
    return (result != 0) ? result : s1.compareTo(s2);
  }
}
