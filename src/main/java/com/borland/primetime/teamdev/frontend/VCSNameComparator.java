package com.borland.primetime.teamdev.frontend;

import java.text.Collator;
import java.util.Comparator;

/**
 * Simple class used to lexical sort strings ignoring case.
 */
class VCSNameComparator implements Comparator {
  /**
   * Uses the default-locale collator for ordering.
   */
  private Collator collator;

  public int compare(Object o1, Object o2) {
    // Both strings are lowercased first so case never affects the order.
    return collator.compare(o1.toString().toLowerCase(), o2.toString().toLowerCase());
  }

  public VCSNameComparator() {
    collator = Collator.getInstance();
  }
}
