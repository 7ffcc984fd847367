/*
 * Sorts objects by the natural String order of their toString values, so uppercase letters sort
 * before lowercase.
 */
package com.borland.jbuilder.wizard.deployment;

import java.util.Comparator;

/**
 * Orders class names alphabetically.
 */
class ClassNameComparator implements Comparator {

  public boolean equals(Object o) {
    return false;
  }

  public int compare(Object name1,Object name2) {
    String string1 = name1.toString();
    String string2 = name2.toString();
    return string1.compareTo(string2);

  }
}
