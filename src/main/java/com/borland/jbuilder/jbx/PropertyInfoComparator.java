/*
 * Orders PropertyInfo objects by name, ignoring case by lowercasing both names, so "alpha" sorts
 * before "Color".
 */
package com.borland.jbuilder.jbx;

import java.util.Comparator;

class PropertyInfoComparator
    implements Comparator {

  public boolean equals(Object obj) {
    return false;
  }

  public int compare(Object o1, Object o2) {
    PropertyInfo info1 = (PropertyInfo) o1;
    PropertyInfo info2 = (PropertyInfo) o2;
    return info1.name.toLowerCase().compareTo(
        info2.name.toLowerCase());
  }
}
