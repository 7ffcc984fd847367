package com.borland.jbuilder.repository;

import com.borland.jbuilder.java.ClassInfo;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.Modifiers;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A RepositoryEntry that represents a class: where its class file and source are, and what the
 * class file tells of it (modifiers, superclass, interfaces, members, the classes it uses). The
 * reverse relations (subclasses, implementors, users) are found among the project's classes and
 * the indexed classes of the repository.
 */
public class ClassEntry extends RepositoryEntry {
  /** Set while the class was seen by an indexing scan. */
  boolean indexed;

  private final String shortName;
  private final PackageEntry packageEntry;
  private Url root;
  private Url file;
  private long lastModified;
  private SourceEntry sourceEntry;
  /**
   * Every source that declared the class; sourceEntry is the one used, and is the first added
   * unless set otherwise.
   */
  private Set sourceEntries = new HashSet();
  private Set superclasses;

  // What the class file (or failing it, the source) holds; read on first use.
  private boolean infoRead;
  private int modifiers;
  private String superName;
  private String[] interfaceNames = new String[0];
  private String[] dependNames = new String[0];
  private String[] fieldTypeNames = new String[0];
  private MemberEntry[] methods;
  private MemberEntry[] fields;

  public String getShortName() {
    return shortName;
  }

  public PackageEntry getPackage() {
    return packageEntry;
  }

  void setRoot(Url url) {
    // A different root drops the cached file, so getFile derives it again from the new root.
    if (root == null || !root.equals(url)) {
      root = url;
      file = null;
    }
  }

  /**
   * The class file: the one recorded by a scan or build, else the one under the root it was
   * found in, else the first on the class path.
   */
  public Url getFile() {
    // The root is looked up only while neither file nor root is known; if none is found, getFile
    // returns null.
    if (file == null && root == null) {
      setRoot(repository.findClassRoot(getName()));
    }
    if (file == null && root != null) {
      // E.g. "a.b.C" gives "a/b/C.class" under the root.
      file = root.getRelativeUrl(getName().replace('.', '/') + ".class");
    }
    return file;
  }

  public void setFile(Url url) {
    file = url;
  }

  void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  void setSourceEntry(SourceEntry sourceEntry) {
    this.sourceEntry = sourceEntry;
  }

  void addSourceEntry(SourceEntry sourceEntry) {
    sourceEntries.add(sourceEntry);
    if (this.sourceEntry == null) {
      this.sourceEntry = sourceEntry;
    }
  }

  void setSuperclasses(Set superclasses) {
    this.superclasses = superclasses;
  }

  /**
   * The source file that declares the class: recorded by the scans and caches, else the outer
   * class's source, else the file the class file names in the class's package.
   */
  public SourceEntry getSource() {
    // A recorded source is used only while it still exists.
    if (sourceEntry != null && sourceEntry.exists()) {
      return sourceEntry;
    }
    String outerName = JavaNames.getOuterClassName(getName());
    // A nested class lives in its outer class's source; for a top-level class the outer name
    // equals its own.
    if (!outerName.equals(getName())) {
      ClassEntry outer = repository.getClassEntry(outerName);
      if (outer != null) {
        return outer.getSource();
      }
    }
    ClassInfo info = readClassInfo();
    // The class file's source file attribute wins; without a class file or that attribute, the
    // class's short name plus ".java" is tried.
    String sourceName = info != null && info.getSourceFile() != null ? info.getSourceFile() : shortName + ".java";
    SourceEntry found = repository.getSourceEntry(packageEntry, sourceName);
    if (found != null) {
      // A source found this way is kept for later calls.
      sourceEntry = found;
    }
    return found;
  }

  public boolean exists() {
    Url url = getFile();
    // A class counts as present when either its class file or its recorded source exists.
    if (url != null && VFS.exists(url)) {
      return true;
    }
    SourceEntry source = sourceEntry;
    return source != null && source.exists();
  }

  /** Forgets what was read from the class file, after a build rewrote it. */
  public void refresh() {
    // The repository's modification count goes up, so users of the old information can tell it
    // changed.
    infoRead = false;
    methods = null;
    fields = null;
    repository.bumpModificationCount();
  }

  void unregister() {
    // Every source that declared the class forgets it before the repository drops the entry.
    packageEntry.removeEntry(this);
    Iterator iterator = sourceEntries.iterator();
    while (iterator.hasNext()) {
      ((SourceEntry)iterator.next()).forgetDeclaredClass(this);
    }
    if (sourceEntry != null) {
      sourceEntry.forgetDeclaredClass(this);
    }
    repository.removeClassEntry(this);
  }

  /** A class whose class file is in the project's output or whose source is a project source. */
  public boolean isProjectClass() {
    Url out = repository.getOutUrl();
    // A class file under the project's output root makes a project class without looking at its
    // source.
    if (out != null && root != null && out.equals(root)) {
      return true;
    }
    SourceEntry source = getSource();
    return source != null && source.isProjectSource();
  }

  /** The entry callers hold for the class; the entry itself. */
  public ClassEntry getProxy() {
    return this;
  }

  public boolean isAnonymous() {
    return JavaNames.isAnonymousClassName(getName());
  }

  public int getModifiers() {
    readInfo();
    return modifiers;
  }

  public boolean isInterface() {
    return Modifiers.isInterface(getModifiers());
  }

  private ClassInfo readClassInfo() {
    Url url = getFile();
    if (url == null || !VFS.exists(url)) {
      return null;
    }
    try {
      InputStream in = VFS.getInputStream(url);
      try {
        return new ClassInfo(in);
      }
      finally {
        in.close();
      }
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * infoRead is set before reading, so a failed read is not retried before refresh, and a cycle of
   * supertypes reading each other ends instead of recursing.
   */
  private synchronized void readInfo() {
    if (infoRead) {
      return;
    }
    infoRead = true;
    ClassInfo info = readClassInfo();
    if (info != null) {
      modifiers = info.getFlags();
      superName = info.getSuperName();
      interfaceNames = info.getInterfaces();
      dependNames = info.getDepends();
      ClassInfo.Field[] classFields = info.getFields();
      ArrayList types = new ArrayList();
      MemberEntry[] fieldEntries = new MemberEntry[classFields.length];
      for (int i = 0; i < classFields.length; i++) {
        fieldEntries[i] = new MemberEntry(this, classFields[i]);
        String signature = classFields[i].getSignature();
        // Only descriptors naming a class type hold an 'L', e.g. "Ljava/lang/String;" or
        // "[Ljava/lang/String;"; primitives such as "I" hold none.
        if (signature.indexOf('L') >= 0) {
          types.add(JavaNames.signatureToClassName(signature));
        }
      }
      fieldTypeNames = (String[])types.toArray(new String[types.size()]);
      ClassInfo.Method[] classMethods = info.getMethods();
      MemberEntry[] methodEntries = new MemberEntry[classMethods.length];
      for (int i = 0; i < classMethods.length; i++) {
        methodEntries[i] = new MemberEntry(this, classMethods[i]);
      }
      // Only the class file gives members; without one, methods and fields stay null and so do
      // getMethods and getFields.
      fields = fieldEntries;
      methods = methodEntries;
      return;
    }
    // No class file yet: the declaration in the source tells the modifiers and supertypes.
    SourceEntry source = getSource();
    SourceInfo sourceInfo = source != null ? source.getSourceInfo() : null;
    SourceInfo.Class sourceClass = sourceInfo != null ? sourceInfo.lookupClass(getName()) : null;
    if (sourceClass != null) {
      modifiers = sourceClass.getFlags();
      superName = sourceClass.getSuperName();
      interfaceNames = sourceClass.getInterfaces();
    }
    else if (superclasses != null) {
      // The package cache lists the supertypes without telling which is the class.
      Iterator iterator = superclasses.iterator();
      ArrayList names = new ArrayList();
      while (iterator.hasNext()) {
        ClassEntry entry = (ClassEntry)iterator.next();
        // If several non-interfaces are listed, the last one seen becomes the superclass.
        if (entry.isInterface()) {
          names.add(entry.getName());
        }
        else {
          superName = entry.getName();
        }
      }
      interfaceNames = (String[])names.toArray(new String[names.size()]);
    }
  }

  public MemberEntry[] getMethods() {
    readInfo();
    return methods;
  }

  public MemberEntry[] getFields() {
    readInfo();
    return fields;
  }

  private Set toEntries(String[] names) {
    Set set = new HashSet();
    for (int i = 0; i < names.length; i++) {
      ClassEntry entry = names[i] != null ? repository.getClassEntry(names[i]) : null;
      // Names the repository does not know, and the class itself, are dropped.
      if (entry != null && entry != this) {
        set.add(entry);
      }
    }
    return set;
  }

  public ClassEntry getSuperClass() {
    readInfo();
    return superName != null ? repository.getClassEntry(superName) : null;
  }

  /** The superclasses from the direct one up to java.lang.Object. */
  public List getInheritancePath() {
    ArrayList path = new ArrayList();
    // The path stops at a repeated entry or at the class itself, so a cyclic hierarchy cannot
    // loop.
    for (ClassEntry entry = getSuperClass(); entry != null && !path.contains(entry) && entry != this; entry = entry.getSuperClass()) {
      path.add(entry);
    }
    return path;
  }

  public Set getInterfaces() {
    return getInterfaces(false);
  }

  /**
   * The interfaces the class declares, or with transitive set also those of its superclasses and
   * the interfaces they extend.
   */
  public Set getInterfaces(boolean transitive) {
    readInfo();
    Set result = toEntries(interfaceNames);
    if (transitive) {
      // Superclasses are searched only for their interfaces and are not added to the result;
      // result.add keeps each interface from being visited twice.
      ArrayList pending = new ArrayList(result);
      pending.addAll(getInheritancePath());
      while (!pending.isEmpty()) {
        ClassEntry entry = (ClassEntry)pending.remove(pending.size() - 1);
        Iterator iterator = entry.getInterfaces(false).iterator();
        while (iterator.hasNext()) {
          Object next = iterator.next();
          if (result.add(next)) {
            pending.add(next);
          }
        }
      }
    }
    return result;
  }

  /** The classes this class uses. */
  public Set getDependencies() {
    readInfo();
    return toEntries(dependNames);
  }

  /** The classes this class has fields of. */
  public Collection getAssociations() {
    readInfo();
    return toEntries(fieldTypeNames);
  }

  // The classes the reverse relations are looked for in.
  private List getCandidates() {
    repository.ensureLoaded();
    ArrayList list = new ArrayList();
    // A copy, since looking at the entries may add entries to the repository.
    Iterator iterator = new ArrayList(repository.getAllClassEntries()).iterator();
    while (iterator.hasNext()) {
      ClassEntry entry = (ClassEntry)iterator.next();
      // Only indexed and project classes are searched, not every class the repository has made an
      // entry for.
      if (entry != this && (entry.indexed || entry.isProjectClass())) {
        list.add(entry);
      }
    }
    return list;
  }

  public Set getReverseDependencies() {
    Set result = new HashSet();
    Iterator iterator = getCandidates().iterator();
    while (iterator.hasNext()) {
      ClassEntry entry = (ClassEntry)iterator.next();
      if (entry.getDependencies().contains(this)) {
        result.add(entry);
      }
    }
    return result;
  }

  public Collection getReverseAssociations() {
    Set result = new HashSet();
    Iterator iterator = getCandidates().iterator();
    while (iterator.hasNext()) {
      ClassEntry entry = (ClassEntry)iterator.next();
      if (entry.getAssociations().contains(this)) {
        result.add(entry);
      }
    }
    return result;
  }

  /** The classes whose superclass this is, and with transitive set their subclasses too. */
  public Set getExtendingClasses(boolean transitive) {
    List candidates = getCandidates();
    Set result = new HashSet();
    ArrayList pending = new ArrayList();
    pending.add(this);
    while (!pending.isEmpty()) {
      ClassEntry base = (ClassEntry)pending.remove(pending.size() - 1);
      Iterator iterator = candidates.iterator();
      while (iterator.hasNext()) {
        ClassEntry entry = (ClassEntry)iterator.next();
        // result.add returns false for a class already found, so each subclass is searched once
        // even when transitive.
        if (entry.getSuperClass() == base && result.add(entry) && transitive) {
          pending.add(entry);
        }
      }
    }
    return result;
  }

  /**
   * The classes and interfaces that name this interface among theirs; with transitive set also
   * their subclasses and those implementing the interfaces that extend this one.
   */
  public Set getImplementingClasses(boolean transitive) {
    List candidates = getCandidates();
    Set result = new HashSet();
    ArrayList pending = new ArrayList();
    pending.add(this);
    while (!pending.isEmpty()) {
      ClassEntry base = (ClassEntry)pending.remove(pending.size() - 1);
      Iterator iterator = candidates.iterator();
      while (iterator.hasNext()) {
        ClassEntry entry = (ClassEntry)iterator.next();
        // With transitive, subclasses of implementors count too, but not subclasses of this
        // interface itself (base != this).
        if ((entry.getInterfaces(false).contains(base) || transitive && entry.getSuperClass() == base && base != this)
            && result.add(entry) && transitive) {
          pending.add(entry);
        }
      }
    }
    return result;
  }

  /** The source files that use this class. */
  public Set getSourceDependencies() {
    Set result = new HashSet();
    Iterator iterator = new ArrayList(repository.getAllSourceEntries()).iterator();
    while (iterator.hasNext()) {
      SourceEntry entry = (SourceEntry)iterator.next();
      if (entry.dependsOn(this)) {
        result.add(entry);
      }
    }
    // The sources of classes that use this one are added as well as the sources found to depend on
    // it directly.
    iterator = getReverseDependencies().iterator();
    while (iterator.hasNext()) {
      SourceEntry source = ((ClassEntry)iterator.next()).getSource();
      if (source != null) {
        result.add(source);
      }
    }
    return result;
  }

  ClassEntry(Repository repository, String name) {
    super(repository, name);
    shortName = JavaNames.getClassName(name).intern();
    String packageName = JavaNames.getPackage(name);
    // An empty package name stands for the unnamed package and is passed on as null.
    packageEntry = repository.getOrCreatePackageEntry(packageName.length() > 0 ? packageName : null);
    packageEntry.addEntry(this);
  }
}
