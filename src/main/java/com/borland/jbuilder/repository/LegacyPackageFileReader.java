/*
 * Parses an older binary package file layout to rebuild superclass and dependency links in the
 * repository. load reads the whole file into buf, and readPackage skips a header and then calls
 * readClass once per source record. readClass finds that source's SourceEntry, lets readClassInfo
 * set each class's superclasses, and adds every referenced class as a dependency of the source.
 * Unused fields are skipped by their exact width to keep bp aligned, and any exception makes load
 * return false without undoing repository changes already made.
 */
package com.borland.jbuilder.repository;

import com.borland.jbuilder.java.JavaNames;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.HashSet;
import java.util.Set;

class LegacyPackageFileReader
  extends BinaryFileReader {

  /**
   * Resolves names to source and class entries, creating class entries as needed.
   */
  private Repository repository;

  /**
   * Returns true only when the whole file parses without an exception, including reads past the
   * end of buf.
   */
  boolean load(PackageEntry packageEntry, Url packageFile) {
    try {
      buf = readBytes(VFS.getInputStream(packageFile));
      bp = 0;
      readPackage(packageEntry);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  private void readPackage(PackageEntry packageEntry) {
    // Header: four ints and a string are skipped; only the source count that follows is used.
    skipInt();
    skipInt();
    skipString();
    skipInt();
    skipInt();
    int nSources = readChar();
    for (int i = 0; i < nSources; i++ ) {
      readClass(packageEntry);
    }
  }

  private void readClass(PackageEntry packageEntry) {
    String sourceName = readString();
    skipInt();
    skipInt();
    skipString();
    SourceEntry sourceEntry = repository.getSourceEntry(sourceName);
    int nClassInfos = readChar();
    for (int i = 0; i < nClassInfos; i++) {
      // The sections must be read in file order: class infos, then class refs, then fields, then
      // field refs.
      readClassInfo();
    }
    int nClassRefs = readChar();
    for (int i = 0; i < nClassRefs; i++ ) {
      sourceEntry.addClassDependency(readClassRef());
    }
    int nClassFields = readChar();
    for (int i = 0; i < nClassFields; i++) {
      // Field entries are a string plus an int and add nothing to the repository.
      skipRef();
    }
    int nFieldRefs = readChar();
    for (int i = 0; i < nFieldRefs; i++) {
      sourceEntry.addClassDependency(readClassRef());
    }
  }

  private void readClassInfo() {
    String className = readString();
    ClassEntry classEntry = repository.getOrCreateClassEntry(className);
    skipInt();
    skipInt();
    int nConstructors = readChar();
    for (int i = 0; i < nConstructors; i++) {
      skipRefList();
    }
    int nMethods = readChar();
    for (int i = 0; i < nMethods; i++) {
      skipRefList();
    }
    int nSuperTypes = readChar();
    // A new set replaces the class's previous superclasses, and signatures that do not name a
    // class are left out.
    Set superclasses = new HashSet();
    for (int i = 0; i < nSuperTypes; i++) {
      ClassEntry thisClass = readSignatureClass();
      if (thisClass != null) {
        superclasses.add(thisClass);
      }
    }
    repository.bumpModificationCount();
    classEntry.setSuperclasses(superclasses);
  }

  private void skipRef() {
    skipString();
    skipInt();
  }

  private void skipRefList() {
    skipString();
    skipInt();
    int size = readChar();
    for (int i = 0; i < size; i++) {
      skipSimpleRef();
    }
  }

  private ClassEntry readClassRef() {
    String className = readString();
    skipInt();
    ClassEntry classEntry = repository.getOrCreateClassEntry(className);
    int size = readChar();
    for (int i = 0; i < size; i++) {
      skipSimpleRef();
    }
    return classEntry;
  }

  private void skipSimpleRef() {
    skipString();
    skipInt();
  }

  /**
   * The signature holds a name, a ';' and a type descriptor; only descriptors that start with 'L'
   * (object) or '[' (array) map to a ClassEntry, while primitive descriptors give null.
   */
  private ClassEntry readSignatureClass() {
    String signature = readString();
    skipInt();
    int i = signature.indexOf(';');
    String unqualifiedName = signature.substring(0, i);
    String qualifiedName = signature.substring(i + 1);
    char firstChar = qualifiedName.charAt(0);
    if (firstChar == 'L' || firstChar == '[') {
      String className = JavaNames.signatureToClassName(qualifiedName);
      return repository.getOrCreateClassEntry(className);
    }
    return null;
  }

  LegacyPackageFileReader(Repository repository) {
    this.repository = repository;
  }

}
