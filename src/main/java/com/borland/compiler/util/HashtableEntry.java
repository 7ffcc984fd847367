/*
 * A singly linked hash chain node holding a key, its hash and value; clone recursively copies the
 * rest of the chain.
 */
package com.borland.compiler.util;

class HashtableEntry
{
  int hash;
  Object key;
  Object value;
  HashtableEntry next;
  
  HashtableEntry() {}
  
  protected Object clone()
  {
    HashtableEntry entry = new HashtableEntry();
    entry.hash = hash;
    entry.value = value;
    entry.key = key;
    entry.next = (next != null ? (HashtableEntry)next.clone() : null);
    return entry;
  }
}
