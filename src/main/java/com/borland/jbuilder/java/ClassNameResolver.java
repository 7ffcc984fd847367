package com.borland.jbuilder.java;

import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.Repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>ClassNameResolver is used to go from short class names to fully qualified
 * class names. Source files may access classes in other packages by importing
 * them, or by using the fully qualified name. In addition to the default package,
 * all classes in java.lang are also available without import.</p>
 */

public class ClassNameResolver {

  /**
   * The names of all the classes the source has in its own package, imported
   * packages, and java.lang.
   */
  private Collection names;
  //The same as above, except pulled out into a String array for faster iterating.
  private String[] cachedNames = null;

  /**
   * Resolves simple class name to fully qualified name (if possible).
   * @param className Class name without the package
   * @return the fully qualified name of the specified class. If the class could
   *         not be resolved, then the name parameter is simply returned as the
   *         result.
   */
  public String resolve(String className) {
    // Built only once, so the resolver must not change after its first use.
    if(cachedNames == null) {
      cachedNames = toStringArray(names);
    }
    // Matching by a '.' or '$' suffix finds top-level and nested classes; e.g. "Entry" matches
    // "java.util.Map$Entry".
    String period = new StringBuffer().append('.').append(className).toString();
    String dollarSign = new StringBuffer().append('$').append(className).toString();
    // The first match wins, so the order in which names are added sets precedence.
    for(int i = 0;i < cachedNames.length;i++) {
      String curName = cachedNames[i];
      if(curName.endsWith(period) || curName.endsWith(dollarSign))
        return curName;
    }
    return className;
  }

  private String[] toStringArray(Collection c) {
    String[] strings = new String[c.size()];
    int i = 0;
    for(Iterator it = c.iterator();it.hasNext();i++) {
      strings[i] = String.valueOf(it.next());
    }
    return strings;
  }

  private void addPackageClassNames(Repository repository, String packageName) {
    Iterator it = repository.getPackageEntry(packageName).getClassEntries().iterator();
    while(it.hasNext()) {
      ClassEntry cls = (ClassEntry)it.next();
      names.add(cls.getName());
    }
  }

  /**
   * <p>Creates a new ClassNameResolver based on the specified SourceInfo and
   * Repository.</p>
   *
   * <p>The first step in this is to add all the classes defined in the specified
   * SourceInfo, then the single-type imports, then the classes of the source's
   * package, of the imported packages and of java.lang.</p>
   *
   * @param srcInfo The SourceInfo which the resolver should be built for
   * @param repository The repository that will be used to resolve the imports to
   */
  public ClassNameResolver(SourceInfo srcInfo, Repository repository) {
    // Order gives precedence: the source's own classes, then single-type imports, its package,
    // on-demand imports, then java.lang.
    names = new ArrayList();
    SourceInfo.Class[] classes = srcInfo.getClasses();
    for(int i = 0;i < classes.length;i++) {
      if(!classes[i].isAnonymous())
        names.add(classes[i].getName());
    }

    String pkg = srcInfo.getPackage();  //package {package};
    String[] imports = srcInfo.getImports();  //import {fully.qualified.name};
    for(int i = 0;i < imports.length;i++) { //Add any imported classes
      if(!imports[i].endsWith(".*"))
        names.add(imports[i]);
    }
    addPackageClassNames(repository, pkg);

    for(int i = 0;i < imports.length;i++) {  //Add any imported packages
      if(imports[i].endsWith(".*")) {
        // Drops the trailing ".*" to get the package name.
        addPackageClassNames(repository, imports[i].substring(0, imports[i].length() - 2));
      }
    }
    addPackageClassNames(repository, "java.lang");
  }

  /**
   * Creates a ClassNameResolver based on the specified ClassInfo.
   * @param ci the class info object
   */
  public ClassNameResolver(ClassInfo ci) {
    this(ci.getDepends());
  }

  /**
   * Creates a ClassNameResolver based on the specified class entry.
   * @param ce the class entry object.
   */
  public ClassNameResolver(ClassEntry ce) {
    this(namesOf(ce.getDependencies()));
  }

  // The names of the class entries.
  private static String[] namesOf(java.util.Set entries) {
    String[] names = new String[entries.size()];
    java.util.Iterator iterator = entries.iterator();
    for (int i = 0; i < names.length; i++) {
      names[i] = ((ClassEntry)iterator.next()).getName();
    }
    return names;
  }

  /**
   * Creates a ClassNameResolver for the specified class dependencies.
   * @param dependencies Array of fully qualified class names (i.e. {"java.lang.Object"})
   */
  public ClassNameResolver(String[] dependencies) {
    // names stays null here, but resolve never reads it because the cache is already set.
    cachedNames = dependencies;
  }

  /**
   * Creates a new resolver based on the specified names.
   * These names should be of the class the statements will be resolved in.  This means
   * that imports and packages should be taken into account prior to creating
   * this class.
   * @param names a collection of names
   */
  public ClassNameResolver(Collection names) {
    this.names = names;
  }

}
