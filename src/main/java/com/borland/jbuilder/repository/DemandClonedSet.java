/*
 * Wraps a caller's set and shares it for reads until the first mutating call, when ensureCopied
 * swaps in a private copy so changes never reach the wrapped set. The cloned flag makes that copy
 * happen at most once, and read methods simply forward to whichever set is current.
 */
package com.borland.jbuilder.repository;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class DemandClonedSet implements Cloneable, Set {
  /**
   * Stays false until ensureCopied replaces the delegate, after which the delegate is owned by
   * this object alone.
   */
  private boolean cloned;
  private Set delegate;

  static Set getDelegate(DemandClonedSet drs) {
    return drs.delegate;
  }

  public Object clone() {
    ensureCopied();
    return delegate;
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  public boolean equals(Object obj) {
    return delegate.equals(obj);
  }

  public void clear() {
    ensureCopied();
    delegate.clear();
  }

  public boolean retainAll(Collection c) {
    ensureCopied();
    return delegate.retainAll(c);
  }

  public boolean removeAll(Collection c) {
    ensureCopied();
    return delegate.removeAll(c);
  }

  public boolean addAll(Collection c) {
    ensureCopied();
    return delegate.addAll(c);
  }

  public boolean containsAll(Collection c) {
    return delegate.containsAll(c);
  }

  public boolean remove(Object o) {
    ensureCopied();
    return delegate.remove(o);
  }

  public boolean add(Object o) {
    ensureCopied();
    return delegate.add(o);
  }

  void ensureCopied() {
    if (!cloned) {
      // The shared empty set rejects changes, so a fresh HashSet replaces it instead of a copy.
      if (delegate == Collections.EMPTY_SET) {
        delegate = new HashSet();
      } else if (delegate instanceof HashSet) {
        delegate = (Set)((HashSet)delegate).clone();
      } else if (delegate instanceof TreeSet) {
        delegate = (Set)((TreeSet)delegate).clone();
      } else {
        delegate = new HashSet(delegate);
      }
      cloned = true;
    }
  }

  public Iterator iterator() {
    return new Iterator() {
      private final DemandClonedSet owner = DemandClonedSet.this;
      // Bound to the delegate current at creation, so a later first mutation leaves this iterator
      // on the pre-copy set.
      Iterator iterator = DemandClonedSet.getDelegate(owner).iterator();

      public void remove() {
        throw new UnsupportedOperationException();
      }

      public Object next() {
        return iterator.next();
      }

      public boolean hasNext() {
        return iterator.hasNext();
      }
    };
  }

  public String toString() {
    return delegate.toString();
  }

  public Object[] toArray(Object[] a) {
    return delegate.toArray(a);
  }

  public Object[] toArray() {
    return delegate.toArray();
  }

  public boolean contains(Object o) {
    return delegate.contains(o);
  }

  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  public int size() {
    return delegate.size();
  }

  public DemandClonedSet(Set delegate) {
    // Rejected here so every later call can rely on a non-null delegate.
    if (delegate == null) {
      throw new NullPointerException();
    }
    this.delegate = delegate;
    cloned = false;
  }
}
