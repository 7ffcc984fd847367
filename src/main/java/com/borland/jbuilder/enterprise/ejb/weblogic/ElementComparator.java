/*
 * Orders EjbPropertyElement objects by their names; any other argument type throws
 * ClassCastException, and a null name on the first element throws NullPointerException.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;

import java.util.Comparator;

class ElementComparator implements Comparator {
  public int compare(Object object1, Object object2) {
    Comparable o1 = ((EjbPropertyElement)object1).getName();
    Comparable o2 = ((EjbPropertyElement)object2).getName();
    return o1.compareTo(o2);
  }
}
