/*
 * Enumerates either the keys or the values of a chained hash table, chosen by returnValues,
 * following each bucket's next links before moving on to another bucket.
 */
package com.borland.compiler.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashtableEnumerator
  implements Enumeration
{
  boolean returnValues;
  HashtableEntry[] table;
  int index;
  HashtableEntry current;
  
  HashtableEnumerator(HashtableEntry[] table, boolean returnValues)
  {
    this.table = table;
    this.returnValues = returnValues;
    // index starts one past the last bucket because both methods pre-decrement it before reading.
    index = table.length;
  }
  
  public Object nextElement() {
    // Buckets are walked from the end of the table towards the start.
    if (current == null) {
      while (index-- > 0) {
        if ((current = table[index]) != null) {
          break;
        }
      }
    }
    if (current != null) {
      HashtableEntry e = current;
      current = e.next;
      return returnValues ? e.value : e.key;
    }
    throw new NoSuchElementException("HashtableEnumerator");
  }
  
  public boolean hasMoreElements() {
    if (current != null) {
      return true;
    }
    // Advances index and caches the found bucket head in current, so the following nextElement
    // returns it without scanning again.
    while (index-- > 0) {
      if ((current = table[index]) != null) {
        return true;
      }
    }
    return false;
  }
}
