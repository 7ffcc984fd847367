/*
 * Stores key-value pairs in two parallel lists matched by position. Each lookup scans one list
 * with equals and returns the element at the same index in the other, or null when nothing
 * matches.
 */
package com.borland.primetime.util;

import java.util.ArrayList;

public class ArrayListMap
{
  ArrayList values;
  ArrayList keys = new ArrayList();

  public Object[] getValueArray()
  {
    return values.toArray(new Object[values.size()]);
  }

  public Object[] getKeyArray()
  {
    return keys.toArray(new Object[keys.size()]);
  }

  /**
   * Gets a key from a value.
   *
   * @param value an Object to look up
   * @return the key, or null
   */
  public Object getKeyFromValue(Object value)
  {
    Object result = null;
    int index = values.indexOf(value);
    if (index != -1 && index < keys.size()) {
      result = keys.get(index);
    }
    return result;
  }

  public Object getValueFromKey(Object key)
  {
    Object result = null;
    int index = keys.indexOf(key);
    if (index != -1 && index < values.size()) {
      result = values.get(index);
    }
    return result;
  }

  /**
   * Appends without checking for an existing key, so duplicates stay and lookups return the
   * partner of the earliest match.
   */
  public void put(Object key, Object value)
  {
    keys.add(key);
    values.add(value);
  }

  public ArrayListMap()
  {
    values = new ArrayList();
  }
}
