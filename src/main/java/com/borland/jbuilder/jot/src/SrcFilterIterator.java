package com.borland.jbuilder.jot.src;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An <code>Iterator</code> which returns the elements of an underlying <code>Iterator</code>
 * that match the given <code>SrcFilter</code>.
 */
class SrcFilterIterator implements Iterator {

  final Iterator iterator;
  final SrcFilter filter;
  Object current;
  boolean returned;

  /**
   * Gets the next element, if there are any, into current.
   */
  protected boolean seek() {
    // A non-null current holds an element already found and not yet returned.
    if (current == null) {
      while (iterator.hasNext()) {
        returned = false;
        current = iterator.next();
        if (filter.execute(current)) {
          return true;
        }
      }
      // Cleared because the last element read may have failed the filter.
      current = null;
      return false;
    } else {
      return true;
    }
  }

  public void remove() {
    // Removes the element last returned by next(), unless the source has since been read ahead.
    if (!returned || current != null) {
      throw new IllegalStateException();
    }
    iterator.remove();
    returned = false;
  }

  public boolean hasNext() {
    // Can read ahead through the source to find the next match.
    return current != null || seek();
  }

  public Object next() {
    if (current != null || seek()) {
      Object o = current;
      // Cleared so the next call moves on to a new element.
      current = null;
      returned = true;
      return o;
    }
    throw new NoSuchElementException();
  }

  /**
   * Construct a <code>SrcFilterIterator</code> which will filter the given <code>Iterator</code>
   * with the given <code>SrcFilter</code>.
   */
  SrcFilterIterator(Iterator iterator, SrcFilter filter) {
    this.iterator = iterator;
    this.filter = filter;
  }
}
