package com.borland.jbuilder.refactor.imports;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The imports of one package: the classes to import by name and whether the package is imported
 * as a whole ("package.*").
 */
public class PackageManager {
  private String packageName;
  private boolean packageImport;
  /** Class names relative to the package, e.g. "Map" or "Map.Entry", sorted. */
  private Set classNames = new TreeSet();

  public String getPackageName() {
    return packageName;
  }

  public void addClassName(String className) {
    classNames.add(className);
  }

  public int getClassCount() {
    // Explicit classes are counted too, since they are also added to classNames.
    return classNames.size();
  }

  public Set getClassNames() {
    return classNames;
  }

  public boolean isPackageImport() {
    return packageImport;
  }

  public void setPackageImport(boolean packageImport) {
    this.packageImport = packageImport;
  }

  public boolean hasImports() {
    // A package import alone counts even when no class is listed.
    return packageImport || !classNames.isEmpty();
  }

  /**
   * Writes one import statement a line: the package import first, then the classes by name. With a
   * package import only the classes marked explicit stay, those needed to settle a name clash.
   */
  public void writeImports(Writer writer) throws IOException {
    if (packageImport) {
      // The package import is written before any import by name.
      writer.write("import " + packageName + ".*;\n");
    }
    for (Iterator i = classNames.iterator(); i.hasNext();) {
      String className = (String)i.next();
      // With a package import, only explicit classes are written; the others come in through the
      // package import.
      if (packageImport && !explicit.contains(className))
        continue;
      writer.write("import " + packageName + "." + className + ";\n");
    }
  }

  /** Classes imported by name even when the package is imported as a whole. */
  private Set explicit = new TreeSet();

  public void addExplicitClassName(String className) {
    // Explicit classes go into classNames too, since writeImports walks only that set; the TreeSet
    // keeps them sorted.
    classNames.add(className);
    explicit.add(className);
  }

  public PackageManager(String packageName) {
    this.packageName = packageName;
  }
}
