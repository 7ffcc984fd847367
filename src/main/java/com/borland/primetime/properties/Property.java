/*
 * Base for properties identified by an interned category and name. It provides identity-based
 * equality, a cached hash, and ordering by category and then by name.
 */
package com.borland.primetime.properties;

import com.borland.primetime.util.Strings;

public abstract class Property implements Comparable {

  protected String category; // category.intern()
  protected String name; // name.intern()
  private int hashCache = -1;

  public int compareTo(Object o) {
    Property other = (Property)o;
    // Reference comparison is enough here because the constructor interns both strings.
    if (category != other.category) {
      return category.compareTo(other.category);
    }
    return name.compareTo(other.name);
  }

  public int hashCode() {
    if (hashCache == -1) {
      hashCache = category.hashCode() ^ name.hashCode();
      // -1 marks a hash that has not been computed yet, so a real hash of -1 is stored as -2 to
      // avoid recomputing it on every call.
      if (hashCache == -1) {
        hashCache = -2;
      }
    }
    return hashCache;
  }
  
  public boolean equals(Object other) {
    if (other instanceof Property) {
      Property otherProperty = (Property)other;
      return category == otherProperty.category && name == otherProperty.name;
    }
    return false;
  }

  public String getPropertyCategory() {
    return category;
  }

  public String getPropertyName() {
    return name;
  }

  public String toString() {
    return Strings.format("{0}({1}.{2})", getClass().getName(), category, name);
  }

  protected Property(String category, String name) {
    this.category = category.intern();
    this.name = name.intern();
  }
}
