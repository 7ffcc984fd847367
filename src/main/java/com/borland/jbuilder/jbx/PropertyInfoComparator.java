package com.borland.jbuilder.jbx;

import java.util.Comparator;

class PropertyInfoComparator
    implements Comparator {

  public boolean equals(Object object) {
    return false;
  }

  public int compare(Object object1, Object object2) {
    PropertyInfo propertyinfo = (PropertyInfo) object1;
    PropertyInfo propertyinfo1 = (PropertyInfo) object2;
    // Orders by name ignoring case, so "Width" and "width" compare as equal.
    return propertyinfo.name.toLowerCase().compareTo(
        propertyinfo1.name.toLowerCase());
  }
}
