package com.borland.jbuilder.repository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A RepositoryEntry that represents a java package.
 */

public class PackageEntry extends RepositoryEntry {

  /**
   * Maps short class names to ClassEntry; a second entry with the same short name replaces the
   * first.
   */
  private Map entries = new HashMap();

  void removeEntry(ClassEntry ce) {
    entries.remove(ce.getShortName());
  }

  void addEntry(ClassEntry ce) {
    entries.put(ce.getShortName(), ce);
  }

  /**
   * Gets the ClassEntry that corresponds to  a class in this package, given its short name.
   */
  public ClassEntry getClassEntry(String shortName) {
    // The public getters first call prepare so the class names are loaded before entries is read.
    prepare();
    return (ClassEntry)entries.get(shortName);
  }

  /**
   * Gets a set of Strings, each of which is the short name of a class that
   * is in this package.
   */
  public Set getClassNames() {
    prepare();
    // Returns the live key view of entries, so later addEntry or removeEntry calls show through
    // it.
    return entries.keySet();
  }

  /**
   * Gets all the ClassEntries that correspond to all the classes within this package.
   */
  public Set getClassEntries() {
    prepare();
    // Returns a copy, so callers may change it, and the loops below are unaffected by entries
    // changing.
    return new HashSet(entries.values());
  }

  /**
   * Gets all the SourceEntries that are foldered in to this Package.
   */
  public Set getSourceEntries() {
    prepare();
    return new HashSet(repository.listSourceEntries(this));
  }

  /**
   * Gets a set of PackageEntries for all those packages whose classes use (reference) this package.
   * See also ClassEntry.getReverseDependencies for a more fine grained alternative.
   */
  public Set computeUsingPackages() {
    // Dependency queries call ensureLoaded, a heavier step than the prepare used by the plain
    // getters.
    ensureLoaded();
    Set packages = new HashSet();
    long start = System.currentTimeMillis();
    for (Iterator iter = this.getClassEntries().iterator(); iter.hasNext(); ) {
      ClassEntry classEntry = (ClassEntry)iter.next();
      Set reverses = classEntry.getReverseDependencies();
      for (Iterator j2 = reverses.iterator(); j2.hasNext(); ) {
        ClassEntry reverse = (ClassEntry)j2.next();
        packages.add(reverse.getPackage());
      }
    }
    // Removes this package, so references between its own classes do not list it as a user of
    // itself.
    packages.remove(this);
    return packages;
  }

  /**
   * Gets a set of ClassEntries for those classes that use (reference) classes in this package.
   */
  public Set computeUsingClasses() {
    ensureLoaded();
    Set classes = new HashSet();
    long start = System.currentTimeMillis();
    for (Iterator iter = this.getClassEntries().iterator(); iter.hasNext(); ) {
      ClassEntry classEntry = (ClassEntry)iter.next();
      Set reverses = classEntry.getReverseDependencies();
      // Unlike computeUsingPackages, classes inside this package are not removed from the result.
      classes.addAll(reverses);
    }
    return classes;
  }

  /**
   * Gets a set of PackageEntries, one for each each package containing the class that
   * each class in this package referenced.
   * See also ClassEntry.getDependencies for a more fine grained alternative.
   */
  public Set computeUsedPackages() {
    ensureLoaded();
    Set packages = new HashSet();
    long start = System.currentTimeMillis();
    for (Iterator iter = this.getClassEntries().iterator(); iter.hasNext(); ) {
      ClassEntry classEntry = (ClassEntry)iter.next();
      Set classes = classEntry.getDependencies();
      for (Iterator j2 = classes.iterator(); j2.hasNext(); ) {
        ClassEntry reverse = (ClassEntry)j2.next();
        packages.add(reverse.getPackage());
      }
    }
    // Self-references are dropped the same way as in computeUsingPackages.
    packages.remove(this);
    return packages;
  }

  /**
   * Gets a set of ClassEntries, one for each class referenced by the classes in this package.
   */
  public Set computeUsedClasses() {
    ensureLoaded();
    Set classes = new HashSet();
    for (Iterator iter = this.getClassEntries().iterator(); iter.hasNext(); ) {
      ClassEntry classEntry = (ClassEntry)iter.next();
      classes.addAll(classEntry.getDependencies());
    }
    return classes;
  }

  /**
   * Returns true if this package exists, false otherwise.
   */
  public boolean exists() {
    return repository.packageExists(getName());
  }

  private void ensureLoaded() {
    repository.ensureLoaded();
  }

  private void prepare() {
    repository.loadClassNames();
  }

  private static String lookupKey = "repository.lookup";

  PackageEntry(Repository repository, String shortName) {
    super(repository, shortName);
  }
}
