/*
 * Base for named repository entries whose interned name drives ordering, equality and hashing.
 */
package com.borland.jbuilder.repository;

public abstract class RepositoryEntry implements Comparable
{
  private String name;
  protected Repository repository;

  public String getName()
  {
    return name;
  }

  public String toString()
  {
    return name;
  }

  public int compareTo(Object object)
  {
    if (object == null)
      return 1;
    return name.compareTo( ( (RepositoryEntry) object).name);
  }

  public boolean equals(Object object)
  {
    // Names are interned in the constructor, so this reference test matches string equality and
    // agrees with the identity-based hashCode.
    if (object instanceof RepositoryEntry)
      return name == ( (RepositoryEntry) object).name;
    return false;
  }

  public final int hashCode()
  {
    return System.identityHashCode(name);
  }

  protected RepositoryEntry(Repository repository, String entryName)
  {
    name = entryName.intern();
    this.repository = repository;
  }
}
