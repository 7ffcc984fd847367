/*
 * Enumerates a Vector's elements in index order, reading its elementData and elementCount directly
 * on every call, so later calls see the current count.
 */
package com.borland.compiler.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class VectorEnumerator
  implements Enumeration
{
  Vector vector;
  int index;
  
  VectorEnumerator(Vector vector)
  {
    this.vector = vector;
    index = 0;
  }
  
  public Object nextElement() {
    if (index < vector.elementCount) {
      return vector.elementData[(index++)];
    }
    throw new NoSuchElementException("VectorEnumerator");
  }
  
  public boolean hasMoreElements() {
    return index < vector.elementCount;
  }
}
