/*
 * Parses the current binary package file layout into the repository. load checks that the stored
 * package name equals the PackageEntry's name, reads a flag and a timestamp, skips every source
 * header, and then passes each class record to readClassEntry. readClassEntry creates the
 * ClassEntry, links it to its SourceEntry, raises the repository's newest source time, and adds
 * each referenced class as a dependency of that source. Every read moves the shared cursor bp, so
 * the paired read and skip methods must match the file layout byte for byte.
 */
package com.borland.jbuilder.repository;

import com.borland.compiler.symtab.Name;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

class PackageFileReader
  extends BinaryFileReader {

  private Repository repository;

  /**
   * Returns false on a name mismatch or on any exception; entries created before the failure stay
   * in the repository.
   */
  boolean load(PackageEntry packageEntry, Url packageFile) {
    try {
      buf = readBytes(VFS.getInputStream(packageFile));
      bp = 0;
      int version = readByte();
      // A zero-length name reads as null, so toString throws and the catch below returns false.
      if (!readNameUTF().toString().equals(packageEntry.getName())) {
        return false;
      }
      boolean fullInfo = readByte() != 0;
      long qualifiersTimeStamp = readLong();
      int nSources = readChar();
      // Pre-decrementing runs the body exactly n times, e.g. n=2 runs for 1 and then 0.
      while (--nSources >= 0)
        skipSourceHeader(packageEntry);
      int nClasses = readChar();
      while (--nClasses >= 0)
        readClassEntry(packageEntry);
      return true;
    }
    catch (Exception e) {
      if (e.getMessage() == null) {
        String msg = "corrupted file";
      }
      return false;
    }
  }

  /**
   * Layout: a name, an 8-byte time, a list of internal class names and a list of imported package
   * names, each list prefixed by a 2-byte count.
   */
  private void skipSourceHeader(PackageEntry packageEntry) {
    this.skipNameUTF();
    long lastModified = this.readLong();
    int nInternalClasses = this.readChar();
    for (int j = 0; j < nInternalClasses; j++) {
      skipNameUTF();
    }
    int nImportedPackages = this.readChar();
    for (int j = 0; j < nImportedPackages; j++) {
      skipNameUTF();
    }
  }

  private SourceEntry readSourceEntry(PackageEntry packageEntry) {
    Name sourceFileName = readNameUTF();
    SourceEntry sourceEntry =
        repository.getSourceEntry(packageEntry, sourceFileName.toString());
    long lastModified = readLong();
    repository.updateLastModifiedSource(lastModified);
    sourceEntry.setLastModified(lastModified);
    int nInternalClasses = readChar();
    Name[] internalClasses = new Name[nInternalClasses];
    for (int j = 0; j < nInternalClasses; j++) {
      internalClasses[j] = readNameUTF();
    }
    int nImportedPackages = readChar();
    Name[] importedPackages = new Name[nImportedPackages];
    for (int j = 0; j < nImportedPackages; j++) {
      Name importedPackage = readNameUTF();
      importedPackages[j] = importedPackage;
    }
    return sourceEntry;
  }

  private ClassEntry readClassEntry(PackageEntry packageEntry) {
    Name ownerName = readNameUTF();
    ClassEntry classEntry = repository.getOrCreateClassEntry(ownerName.toString());
    skipLong();
    skipInt();
    // A null name marks a class with no source file, and then no timestamp follows in the record.
    Name sourceFile = readNameUTF();
    SourceEntry sourceEntry = null;
    if (sourceFile != null) {
      sourceEntry =
          repository.getSourceEntry(packageEntry, sourceFile.toString());
      classEntry.setSourceEntry(sourceEntry);
      long lastModified = readLong();
      repository.updateLastModifiedSource(lastModified);
    }
    int nReferencesNames = readChar();
    // The 2-byte field and the flag byte are present only when the count is above 0; the flag
    // decides whether constructor and method lists follow for each referenced class.
    if (nReferencesNames > 0) {

      skipChar();
      boolean full = readByte() != 0;
      for (int j = 0; j < nReferencesNames; j++) {
        if (sourceEntry != null) {
          sourceEntry.addClassDependency(readClassMembers(classEntry, full));
        }
        else
          skipClassMembers(classEntry,  full);

      }
    }
    return classEntry;
  }

  /**
   * Must consume exactly the bytes readClassMembers does for the same flag.
   */
  private void skipClassMembers(ClassEntry classEntry, boolean full) {
    skipNameUTF();
    skipByte();
    skipLong();
    skipInt();
    if (full) {
      int nConstructor = readChar();
      while (--nConstructor >= 0) skipMember();
      int nMethods = readChar();
      while (--nMethods >= 0) skipMember();
    }
  }

  /**
   * Layout: a name, a kind byte, a long and an int, then constructor and method lists only when
   * full is true.
   */
  private ClassEntry readClassMembers(ClassEntry classEntry, boolean full) {
    Name referencedOwnerName = readNameUTF();
    ClassEntry referencedClassEntry =
        repository.getOrCreateClassEntry(referencedOwnerName.toString());
    byte referencedKindNb = readByte();
    skipLong();
    skipInt();
    if (full) {
      int nConstructor = readChar();
      for (int j = 0; j < nConstructor; j++) {
        skipMember();
      }
      int nMethods = readChar();
      for (int j = 0; j < nMethods; j++) {
        skipMember();
      }
    }
    return referencedClassEntry;
  }

  /**
   * Each member is a name followed by a 4-byte int.
   */
  private void skipMember() {
    skipNameUTF();
    skipInt();
  }

  /**
   * Reads a name and then discards the 4-byte int after it.
   */
  private Name readName() {
    Name n = readNameUTF();
    skipInt();
    return n;
  }

  PackageFileReader(Repository repository) {
    this.repository = repository;
  }

}
