/*
 * Steps a cursor through a Vector in order for Enumeration callers; the Vector is held, not
 * copied, so later changes to it show through.
 */
package com.borland.jbuilder.designer.palette;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

class ManifestEnumeration implements Enumeration {
  public Object nextElement() {
    if (index >= elements.size())
      throw new NoSuchElementException();
    return elements.get(index++);
  }

  public boolean hasMoreElements() {
    return (index < elements.size());
  }

  ManifestEnumeration(Vector elements) {
    this.elements = elements;
    this.index = 0;
  }

  private final Vector elements;
  private int index;
}
