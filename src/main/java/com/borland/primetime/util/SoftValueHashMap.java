package com.borland.primetime.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A hash map holding its values through soft references: an entry goes away once the collector
 * has reclaimed its value under memory pressure. get, put, remove and containsKey deal in the
 * values themselves; the collection views show the references (java.lang.ref.SoftReference) the
 * map holds.
 */
public class SoftValueHashMap extends HashMap
{
  /**
   * The collector enqueues a ValueReference here once it clears its value, and purge reads them
   * back.
   */
  private ReferenceQueue queue = new ReferenceQueue();

  private static class ValueReference extends SoftReference
  {
    /**
     * Kept so that purge can find the entry of a cleared reference.
     */
    Object key;

    ValueReference(Object key, Object value, ReferenceQueue queue) {
      super(value, queue);
      this.key = key;
    }
  }

  public Object get(Object key) {
    purge();
    return unwrap(super.get(key));
  }

  public Object put(Object key, Object value) {
    purge();
    return unwrap(super.put(key, new ValueReference(key, value, queue)));
  }

  public Object remove(Object key) {
    purge();
    return unwrap(super.remove(key));
  }

  /**
   * A key whose value was collected, or was put as null, counts as absent.
   */
  public boolean containsKey(Object key) {
    return get(key) != null;
  }

  private static Object unwrap(Object ref) {
    return ref == null ? null : ((Reference)ref).get();
  }

  /**
   * Drops the entries whose value has been collected.
   */
  private void purge() {
    // Runs before each lookup, so entries with cleared values are dropped and not found.
    Reference ref;
    while ((ref = queue.poll()) != null) {
      Object key = ((ValueReference)ref).key;
      // Removes the entry only if it still holds this very reference. A later put of the same key
      // has a new, live reference that must stay.
      if (super.get(key) == ref)
        super.remove(key);
    }
  }
}
