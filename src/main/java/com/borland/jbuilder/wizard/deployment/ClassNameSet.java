/*
 * Keeps distinct class names in insertion order, skipping array type names, and returns them as an
 * alphabetically sorted array on request.
 */
package com.borland.jbuilder.wizard.deployment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * a set that stores class names.
 */
class ClassNameSet {

  private ArrayList items;

  synchronized void add(String className) {
    if (items.contains(className)) {
      return;
    }
    // In class-file form an array type name starts with '[', for example "[Ljava/lang/String;", so
    // such names are never stored.
    if (className.charAt(0) != '[') {
      items.add(className);
    }
  }

  String get(int index) {
    return (String)items.get(index);
  }

  String[] toSortedArray () {
    ArrayList copy = new ArrayList(items);
    Collections.sort(copy,new ClassNameComparator());
    String []retval = new String[copy.size()];
    for (int i = 0; i < retval.length; i++) {
      retval[i] = (String)copy.get(i);
    }
    return retval;
  }

  ClassNameSet(int size) {
    items = new ArrayList(size);
  }

  ClassNameSet() {
    items = new ArrayList(100);
  }

}
