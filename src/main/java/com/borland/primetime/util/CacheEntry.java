/*
 * Holds one cached value and the time it was last accessed. weaken swaps a value that has been
 * idle since before the threshold for a weak reference, and it reports true once the value is
 * gone. get turns the value back into a strong reference and records the access time.
 */
package com.borland.primetime.util;

import java.lang.ref.WeakReference;

class CacheEntry {
  private Object value;
  private long lastAccess;
  private boolean weakened;

  public boolean weaken(long threshold) {
    if (value == null)
      return true;
    if (weakened) {
      Object x = ((WeakReference)value).get();
      if (x == null)
        return true;
    } else if (lastAccess < threshold) {
      value = new WeakReference(value);
      weakened = true;
    }
    return false;
  }

  public Object get(long now) {
    lastAccess = now;
    if (weakened) {
      value = ((WeakReference)value).get();
      weakened = false;
    }
    return value;
  }

  public CacheEntry(Object value, long now) {
    this.value = value;
    this.lastAccess = now;
  }

}
