/*
 * Holds a named, ordered list of entries, normally lines of text, with lookups that treat each
 * entry as key=value split at its first '='. Entries without '=' are kept but ignored by the
 * lookups.
 */
package com.borland.jbuilder.designer.palette;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;

public class IniFileSection {
  public boolean contains(Object o) {
    return entries.contains(o);
  }

  public int indexOf(Object o) {
    return entries.indexOf(o);
  }

  public void insert(int where, Object o) {
    entries.add(where, o);
  }

  public void add(Object o) {
    entries.add(o);
  }

  public Object remove(int index) {
    return entries.remove(index);
  }

  public void clear() {
    entries.clear();
  }

  /**
   * Inserts at index and shifts later entries, unlike set, which replaces.
   */
  public void put(int index, Object o) {
    entries.add(index, o);
  }

  public synchronized Object at(int index) {
    return entries.get(index);
  }

  public int size() {
    return entries.size();
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  public void save(PrintWriter stream) {
    stream.println('[' + name + ']');
    // Entries are cast to String, so only text entries can be saved this way.
    for (int i = 0; i < size(); i++)
      stream.println((String)at(i));
  }

  public void save(PrintStream stream) {
    stream.println('[' + name + ']');
    for (int i = 0; i < size(); i++)
      stream.println((String)at(i));
  }

  /**
   * Returns the first entry whose key matches, or null; "=x" matches the empty key.
   */
  public String getValue(String key) {
    for (int i = 0; i < size(); i++) {
      String entry = (String)at(i);
      int hash = entry.indexOf('=');
      if (hash != -1)
        if (entry.substring(0, hash).equals(key))
          return entry.substring(hash + 1);
    }
    return null;
  }

  public String getAttribute(String value) {
    for (int i = 0; i < size(); i++) {
      String entry = (String)at(i);
      int hash = entry.indexOf('=');
      // Entries with an empty value, such as "k=", are skipped, so getAttribute("") never matches.
      if ((hash != -1) && (hash != entry.length() - 1))
        if (entry.substring(hash + 1).equals(value))
          return entry.substring(0, hash);
    }
    return null;
  }

  public void set(String key, String value) {
    String hashed = key + '=' + value;
    for (int i = 0; i < size(); i++) {
      String entry = (String)at(i);
      int hash = entry.indexOf('=');
      if (hash != -1) {
        if (entry.substring(0, hash).equals(key)) {
          // replace the existing entry for this key
          entries.set(i, hashed);
          return;
        }
      }
    }
    // An unmatched key is appended after all other entries.
    add(hashed);
  }

  public void setContents(ArrayList contents) {
    // Adopts the caller's list as the backing store; getContents likewise returns that live list.
    entries = contents;
  }

  public ArrayList getContents() {
    return entries;
  }

  public String toString() {
    return name;
  }

  public String getName() {
    return name;
  }

  ArrayList entries = new ArrayList();
  String name;

  IniFileSection(String name) {
    this.name = name;
  }
}
