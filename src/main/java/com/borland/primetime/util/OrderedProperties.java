package com.borland.primetime.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that keep the order in which their keys were first put, so that they are saved in
 * that order.
 */
public class OrderedProperties extends Properties
{
  /**
   * Keys in first-put order. Putting a key again keeps its place; removing it and putting it again
   * moves it to the end.
   */
  private LinkedHashSet order = new LinkedHashSet();

  public synchronized Object put(Object key, Object value) {
    order.add(key);
    return super.put(key, value);
  }

  public synchronized Object remove(Object key) {
    order.remove(key);
    return super.remove(key);
  }

  public synchronized void clear() {
    order.clear();
    super.clear();
  }

  public synchronized Enumeration keys() {
    // A copy, so the properties may be changed while the keys are enumerated.
    return Collections.enumeration(new ArrayList(order));
  }

  public Enumeration propertyNames() {
    return keys();
  }

  public Set keySet() {
    return Collections.unmodifiableSet(new LinkedHashSet(order));
  }

  public synchronized Set entrySet() {
    LinkedHashMap ordered = new LinkedHashMap();
    for (java.util.Iterator it = order.iterator(); it.hasNext(); ) {
      Object key = it.next();
      ordered.put(key, super.get(key));
    }
    // An unmodifiable snapshot in key order; its entries do not write back to the properties.
    return Collections.unmodifiableMap(ordered).entrySet();
  }
}
