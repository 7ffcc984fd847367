/*
 * Tracks one Java source file through the make cycle. list parses it with a quick scanner to learn
 * its package, declared classes and imports; check compares stored signatures and dependency
 * snapshots to decide whether it must be recompiled; compile hands it to the project compiler
 * after resetting its classes. Accessors such as getClassDefs call make(LIST) first, so listing
 * happens on demand. Two ints drive change detection: cacheSignature is taken when the file is
 * listed, and signature when it is compiled or, on a failed listing, copied from cacheSignature.
 * Both are persisted through writeTo and readFrom, whose layout skipState must mirror.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.TopLevel;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.util.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SourceEntry 
extends BuildEntry
implements Constants  
{
  /**
   * Derived from the source path by resolvePackage, or taken from the package declaration by
   * setPackage during listing. list swaps in the project's error package when the file is missing.
   */
  private PackageEntry packageEntry;
  /**
   * Package name derived from the file's directory under a source root; list compares it with the
   * declared package.
   */
  private String packageName;

  private List classDefs; // class entries defined in this source file
  protected Storage  sourceFile;
  private Set importedClasses;    // set of ClassSnapshot instances
  private Set packageReferences;  // set of PackageReference objects
  /**
   * The shared empty map rejects put, so list, compile or readFrom replaces it with a HashMap
   * before getOrCreateMember stores snapshots in it.
   */
  private Map members = Collections.EMPTY_MAP;  // ClassSnapshot instances by name

  /**
   * Set by validate; the constructor starts it as true.
   */
  boolean valid;

  /**
   * Marks the entry invalid with no classes. The source is then listed only when its package
   * cannot be derived from the source path, because listing reads the package declaration.
   */
  protected void load() {
    state = INVALID;
    classDefs = Collections.EMPTY_LIST;

    if (resolvePackage() == null) {
      make(LIST);
    }

    if (state != S_ERROR) {
      state = LOADED;
    }
    packageEntry.make(LIST);
  }  // load()

  protected void compile() {
  // authorize build of this entry
    if (project.ide.authorizeCompile(
                                null, // owning class
                                sourceFile, reason) != 0) {
      // A nonzero answer from the IDE cancels the build: the entry is left CHANGED and NestedError
      // unwinds the make.
      project.buildCanceled = true;
      state = CHANGED;
      throw new NestedError("Build Canceled");
    }

    state = COMPILING;
    // Recording the file signature before compiling makes signature match the file. The next check
    // then reports source changed only if the file is touched again.
    signature = currentCacheSignature();
    for (Iterator i = getClassDefs().iterator(); i.hasNext();) {
      ClassEntry classDef = (ClassEntry)i.next();
      // Each class defined here is reset to state 8 with the null store before the compiler
      // regenerates it.
      classDef.setState(8);
      classDef.setStorage(project.nullStore);
    }

  // ensure all packages referenced by source are loaded
    packageEntry.make(LIST);
    makeAll(getPackageReferences(), 5);
    packageEntry.invalidate();
    // From here on, snapshots added through addChange start from an empty map; the previous ones
    // are dropped.
    members = new HashMap();
    project.compileSourceEntry(this);
  }  // compile()

  void prepareRebuild() {
    super.prepareRebuild();
    reason = ReasonCodes.getMessage(46/*rebuild*/);
    makeAll(getClassDefs(), 7);
    // getMembers triggers a listing, so member snapshots are only rebuilt once project.ready is
    // set.
    if (project.ready)
      makeAll(getMembers(), 7);
  }

  protected void check() {
    // An erroneous file whose signature still matches its cache signature keeps its error without
    // a recheck; list sets the two equal when parsing fails.
    if (state == S_ERROR && signature == cacheSignature) {
      return;
    }

    int oldState = state;            // remember prior state
    state = CHECKING;

    // The tests run in a fixed order and stop at the first hit, so reason names only one cause.
    // Members and imports are checked only when the owning package reports a change.
    if (!isValid()) {
      state = S_ERROR;
      reason = ReasonCodes.getMessage(50/*source invalid*/);
    } else if (signature != currentCacheSignature()) {
      state = CHANGED;
      reason = ReasonCodes.getMessage(48/*source changed*/);
    } else                                  // source file is same as before...
      if (anyChanged(getClassDefs())) {
        state = CHANGED;                    // ...but class entry dependencies have changed
        reason = ReasonCodes.getMessage(29/*class changed*/);
    } else if (packageEntry.hasChanged()) {
      if (checkMembersChanged(getMembers())) {
        state = CHANGED;
        reason = ReasonCodes.getMessage(39/*member changed*/);
      } else if (hasDependencyChange()) {
        state = CHANGED;
        reason = ReasonCodes.getMessage(35/*import changed*/);
      }
    }

    // An invalid source stays in state 10. With nothing to recompile, a previous state 10 is kept;
    // otherwise the entry becomes 9.
    if (state != CHANGED && state != S_ERROR) {
      if (oldState == 10) {
        state = oldState;
        reason = "";                        // forget last stale reason
        return;
      }
      state = COMPLETE;
      reason = "";                          // forget last stale reason
    }
  }

  Collection getMembers() {
    make(LIST);
    return members.values();
  }

  void addClassMember(ClassEntry classDef) {
    getOrCreateMember(classDef);
  }  // addClassMember()

  void recordChange(Obj obj, ClassEntry owner) {
    addChange(new MemberEntry(obj, owner));
  }

  /**
   * Groups member entries under a per-class snapshot keyed by the owner's name.
   */
  void addChange(MemberEntry member) {
    ClassSnapshot owner = getOrCreateMember(member.getOwner());
    owner.addMember(member);
  }

  // Returns the snapshot recorded for the given class, creating it if needed.
  private ClassSnapshot getOrCreateMember(ClassEntry classDef) {
    ClassSnapshot owner = (ClassSnapshot)members.get(classDef.name);
    if (owner == null) {
      owner = new ClassSnapshot(this, classDef);
      members.put(classDef.name, owner);
    }
    return owner;
  }  // getOrCreateMember()

  /**
   * Refreshes every package reference first. The source then becomes COMPLETE only if all its
   * defined classes reached state 9; a single class in any other state puts it in S_ERROR.
   */
  void updateState() {
    for (Iterator i = getPackageReferences().iterator(); i.hasNext();) {
      PackageReference reference = (PackageReference)i.next();
      reference.refresh();
    }
    for (Iterator i = getClassDefs().iterator(); i.hasNext();) {
      ClassEntry classDef = (ClassEntry)i.next();
      if (classDef.getState() != 9) {
        state = S_ERROR;
        return;
      }
    }
    state = COMPLETE;
  }

  boolean isSignatureChanged(int cacheSignature) {
    return this.signature != cacheSignature;
  }

  // Debugging.

  public void dumpFile() {
    try {
      System.out.println(sourceFile + ":");
      byte[] b = sourceFile.read();
      // Each byte is cast to a char on its own, with no charset decoding.
      for (int i = 0; i < b.length; i++)
        System.out.print((char)b[i]);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * A source is valid only while it exists and the project counts it as a target. It enters LIST
   * only when it is valid and its stored cache signature still matches the file, otherwise
   * INVALID. An entry that writeTo saved with zero signatures therefore reloads as INVALID unless
   * the storage signature is itself 0.
   */
  protected void validate() {
    valid = sourceExists() && project.isTargetSource(getName());
    if (!valid || cacheSignature != currentCacheSignature())
      state = INVALID;
    else
      state = LIST;
  }

  boolean sourceExists() {
    // Only plain files are checked on disk; any other non-null storage is taken to exist, and a
    // null one is not.
    if (sourceFile instanceof PlainFile) 
    {
      return ((PlainFile)sourceFile).exists();
    } else
        if (sourceFile != null) {
            return true;
        }
    return false;
  }  // sourceExists()

  /**
   * Must consume what readFrom reads: the file name, the two signatures, the package name, then
   * the same four counted sections in the same order: class definitions, member snapshots,
   * package references, imported classes. Counts are 16-bit chars.
   */
  static void skipState(InflateReader in) {
    // The leading string is the file name, which the static readFrom consumes before the instance
    // readFrom reads the remaining fields.
    in.readString();
    in.readInt();
    in.readInt();
    in.readString();
    int count = in.readChar();
    for (int i = 0; i < count; i++) {
      ClassEntry.skip(in);
    }
    count = in.readChar();
    for (int i = 0; i < count; i++)
      ClassSnapshot.skip(in);
    count = in.readChar();
    for (int i = 0; i < count; i++)
      PackageReference.skipFrom(in);
    count = in.readChar();
    for (int i = 0; i < count; i++)
      ClassSnapshot.skip(in);
  }  // skipState()


    PackageEntry resolvePackage() {
      // Derivation runs only while no package is known, so a package set by setPackage or readFrom
      // is never replaced here. A file outside every source root leaves the package null.
      if (packageEntry == null) {
        packageName = derivePackageName(getName());
        if (packageName != null)
          packageEntry = project.packageEntryFor(packageName);
      }
      return packageEntry;
    }

    // Derives the package name from the file's location under the source path.
    private String derivePackageName(String fileName) {
      Storage[] paths = project.getSourcePath();
      if (paths == null)
        return null;
      for (int i = 0; i < paths.length; i++) {
        String sourceRoot = paths[i].getCanonicalPath();
        // The first root that prefixes the path wins. Example: root /src with file
        // /src/com/x/A.java gives index 10 and length 4, so substring(5, 10) is com/x and the
        // result is com.x. For /src/A.java the index equals the length, and the unnamed package's
        // name is returned.
        if (fileName.startsWith(sourceRoot)) {
          int index = fileName.lastIndexOf(File.separatorChar);
          int length = sourceRoot.length();
          if (index == length)
            return project.unnamedPackage.getName();
          return fileName.substring(length + 1, index).replace(File.separatorChar, '.');
        }
      }
      return null;
    }

    /**
     * Listing may run first, but valid itself is only set by validate and the constructor.
     */
    boolean isValid() {
      make(LIST);
      return valid;
    }

    protected boolean isTraced() {
      // An entry also counts as traced when its package is traced; a null package falls back to
      // the inherited test.
      return super.isTraced() || packageEntry != null && packageEntry.isTraced();
    }

    // Cache signatures and timestamps.

    protected int currentCacheSignature() {
      // Built from the file's modification date and canonical path, so touching or moving the file
      // changes it; a null store yields 0.
      return Signature.get(sourceFile);
    }

    // Dependencies.

    void setMembersState(int value) {
      for (Iterator i = getClassDefs().iterator(); i.hasNext();) {
        ClassEntry classDef = (ClassEntry)i.next();
        classDef.setState(value);
      }
    }

    /**
     * Gives the same value as currentCacheSignature.
     */
    int computeSignature() {
      return Signature.get(sourceFile);
    }

    // Persistence format.

    void writeTo(DeflateWriter out) {
      super.writeTo(out);
      // An erroneous entry is saved with zero signatures. After a reload its signatures differ
      // from the file's (unless that is 0), so it is validated, listed and checked again.
      if (state == S_ERROR) {
        out.writeInt(0);
        out.writeInt(0);
      } else {
        out.writeInt(signature);
        out.writeInt(cacheSignature);
      }
      // Requires a package entry. The four sections then follow in the order readFrom and
      // skipState read them. The collection getters call make(LIST), so saving can trigger a
      // listing.
      out.writeString(packageEntry.getName());
      out.writeCollection(getClassDefs());
      out.writeCollection(getMembers());
      out.writeCollection(getPackageReferences());
      out.writeCollection(getImportedClasses());
    }

    private void checkPackageReferences() {
      for (Iterator i = getPackageReferences().iterator(); i.hasNext();) {
        PackageReference reference = (PackageReference)i.next();
        if (reference.signature == 0) {
        }
      }
    }

    /**
     * Reads the fields writeTo wrote after the file name, which the static readFrom has already
     * consumed.
     */
    void readFrom(InflateReader in) {
      signature = in.readInt();
      cacheSignature = in.readInt();
      packageName = in.readString();
      packageEntry = project.packageEntryFor(packageName);
      int count = in.readChar();
      classDefs = new ArrayList();
      for (int i = 0; i < count; i++) 
      {
        ClassEntry classDef = ClassEntry.readEntry(project, in, this, packageEntry);
        // Each restored class is registered with its package again, so package lookups find it
        // without a new listing.
        packageEntry.refreshMember(classDef);
        classDefs.add(classDef);
      }
      count = in.readChar();
      members = new HashMap();
      for (int i = 0; i < count; i++) 
      {
        NamedEntry member = new ClassSnapshot(project, this, in);
        members.put(member.name, member);
      }
      count = in.readChar();
      packageReferences = new HashSet(count);
      for (int i = 0; i < count; i++) 
      {
        PackageReference reference = new PackageReference(project, this, in);
        packageReferences.add(reference);
      }
      count = in.readChar();
      importedClasses = new HashSet(count);
      for (int i = 0; i < count; i++) {
        ClassSnapshot importedClass = new ClassSnapshot(project, this, in);
        importedClasses.add(importedClass);
      }
      state = LOADED;
    }

    /**
     * Detects an import clash. After a referenced package changes, a class this source uses from
     * an on-demand imported package may now share its simple name with a public class in another
     * referenced package, which forces a recompile.
     */
    private boolean hasDependencyChange() {
      Set packageReferences = getPackageReferences();
      makeAll(packageReferences, LIST);
      // A clash returns true before the refresh at the end of this branch. The references
      // therefore stay stale, and the clash is found again on the next check.
      if (anyChanged(packageReferences)) {
        for (Iterator i = getMembers().iterator(); i.hasNext();) 
        {
          ClassSnapshot importedClass = (ClassSnapshot)i.next();
          PackageEntry importedPackage = importedClass.getPackage();
          if (importedPackage == packageEntry || importedClasses.contains(importedClass)) {
            continue;            // own package or explicitly imported class
          }
          if (packageReferences.contains(importedPackage)) {
            Name simpleName = importedClass.getSimpleName();
            for (Iterator j = packageReferences.iterator(); j.hasNext();) {
              PackageReference test = (PackageReference)j.next();
              if (test.definition != importedPackage) {
                ClassEntry testClass = test.getMember(simpleName);
                if (testClass != null && (testClass.getSourceHash() & 1) != 0) {
                // a public class with the same simple name in another referenced package
                  if (!importedClasses.contains(testClass))
                    return true;
                }
              }
            }
          }
        }
      // not changed
        for (Iterator i = packageReferences.iterator(); i.hasNext();)
          ((PackageReference)i.next()).refresh();
      }
      return false;
    }

    /**
     * Stops at the first changed entry and prints it with its reason to standard error; an empty
     * list yields false.
     */
    boolean hasChangedDependency(Collection list) {
      boolean retval = false;
      for (Iterator i = list.iterator(); i.hasNext();) 
      {
        Stateful entry = (Stateful)i.next();
        if (entry.hasChanged()) 
        {
          String arg = entry.getReason();
          System.err.println(entry + " changed: " + arg);
          retval = true;
          break;
        }
      }
      return retval;
    }

    /**
     * Takes the reason from the first changed snapshot and stops there.
     */
    boolean checkMembersChanged(Collection members) {
      for (Iterator i = members.iterator(); i.hasNext();) {
        ClassSnapshot member = (ClassSnapshot)i.next();
        if (member.hasMemberChanged()) {
          reason = member.getReason();
          return true;
        }
      }
      return false;
    }

    /**
     * Parses the source to learn its package, classes and imports. A missing file ends CHANGED
     * under the error package, new parse errors end S_ERROR, a file with no classes ends CHANGED
     * with a warning, and a clean parse ends LIST. A clean parse turns to S_ERROR when the
     * declared package disagrees with the file's location.
     */
    protected void list() 
    {
      if (!project.ide.authorizeParsing(null,             // owning class
                                        sourceFile)) 
      {
        // Canceling sets the project flag and unwinds through NestedError before any state
        // changes.
        project.buildCanceled = true;
        throw new NestedError(ReasonCodes.getMessage(28/*Build Canceled*/));
      }

      if (!project.switches.quiet) 
      {
        String f = Strings.format(ReasonCodes.getMessage(47/*scanning {0}*/), sourceFile);
        System.out.println(f);
      }
      state = LISTING;
      // Taken before parsing, so it describes the file as of this listing.
      cacheSignature = currentCacheSignature();
      if (packageEntry != null) {
        packageEntry.make(LIST);
      }
      if (!sourceExists()) {
        packageEntry = project.errorPackage;
        classDefs = Collections.EMPTY_LIST;
        members = Collections.EMPTY_MAP;
        packageReferences = Collections.EMPTY_SET;
        importedClasses = Collections.EMPTY_SET;
        state = CHANGED;
        return;
      }
      QuickAST scan = new QuickAST(project);
      Log log = project.getLog();
    // invoke parser
      Report.init(log);
      // Only errors added by this parse count: the log's total before the parse is compared with
      // its total after.
      int nerrors = log.nerrors();
      ASTS ast = project.compiler.parse(sourceFile, scan);
      if (ast != null) {
        new TopLevel(ast, sourceFile);
      } else 
      {
        Object o = null;
      }
      Report.init(log);
      if (log.nerrors() > nerrors) {
        setPackage(scan.packageEntry);
        classDefs = Collections.EMPTY_LIST;
        members = Collections.EMPTY_MAP;
        packageReferences = Collections.EMPTY_SET;
        importedClasses = Collections.EMPTY_SET;
        // Matching signature to cacheSignature lets check's early return keep this error until the
        // file changes.
        signature = cacheSignature;
        state = S_ERROR;
        // Without a package declaration there is nothing to compare with the file's location, so
        // the package check below is skipped.
        if (scan.packageEntry == null)
          return;
      } else if (scan.classDefs.size() == 0 && log.nerrors() == nerrors) {
        Report.useSource(null);
        Report.warning(0, CompilerErrors.emptySourceWarning, sourceFile);
        setPackage(scan.packageEntry);
        classDefs = Collections.EMPTY_LIST;
        members = Collections.EMPTY_MAP;
        packageReferences = Collections.EMPTY_SET;
        importedClasses = Collections.EMPTY_SET;
        signature = cacheSignature;
        state = CHANGED;
        return;
      } else {
        setPackage(scan.packageEntry);
        packageEntry.make(LIST);
        // A matching signature means the file is unchanged since its last compile, so the class
        // list and references restored by readFrom are kept. signature only advances in compile,
        // so any change since the last compile rebuilds them.
        if (signature == cacheSignature) {
        // nothing changed, so leave classDefs and packageRefs intact.
          state = LIST;
        } else {
        // save the package and class imports of the source
          packageReferences = new HashSet(scan.importedPackages.size() + 2);
          packageReferences.add(new PackageReference(this, packageEntry));
          packageReferences.add(new PackageReference(this, project.javaLangPackage));
          for (Iterator i = scan.importedPackages.iterator(); i.hasNext();) {
            PackageEntry importedPackage = (PackageEntry)i.next();
            PackageReference reference = new PackageReference(this, importedPackage);
            packageReferences.add(reference);
          }
          importedClasses = new HashSet(scan.importedClasses.size());
          for (Iterator i = scan.importedClasses.iterator(); i.hasNext();) {
            ClassEntry importedClass = (ClassEntry)i.next();
            ClassSnapshot importedMember = new ClassSnapshot(this, importedClass);
            importedClasses.add(importedMember);
          }
          classDefs = new ArrayList(scan.classDefs.size());
          for (Iterator i = scan.classDefs.iterator(); i.hasNext();) {
            ClassEntry classDef = (ClassEntry)i.next();
            classDef.setSource(this);
            // A class declared twice in the file is reported and aborts the listing through
            // NestedError, leaving the entry in LISTING.
            if (classDefs.contains(classDef)) {
              Report.useSource(sourceFile);
              Report.error(0, CompilerErrors.duplicateClassDefined, classDef.getName(), this, this);
              throw new NestedError();
            }
            classDefs.add(classDef);
            packageEntry.refreshMember(classDef);
          }
          // Snapshots from the last compile no longer describe this file, so members starts empty.
          members = new HashMap();
          state = LIST;
        }
      }
      // Falls back to deriving the name from the location. A file outside the source path leaves
      // it null, which skips the check below.
      if (packageName == null)
        packageName = derivePackageName(getName());

      if (packageName != null && packageEntry != null
         && !packageName.equals(packageEntry.getName())) 
      {
        Report.useSource(sourceFile);
        // Points the error at the package declaration when there is one, otherwise at position 0.
        int pos = (scan.packageEntry != null) ? scan.packageEntry.pos : 0;
        Report.error(pos
                         , CompilerErrors.wrongPackage
                         , packageEntry.getName()
                         , this, packageName);
        signature = cacheSignature;
        state = S_ERROR;
      }
      // Each defined class takes on the source's final state.
      setMembersState(state);
  }

    // Utilities.

    String getKey() {
      // Uses / as the separator on every platform; on Windows, a\b\C.java becomes a/b/C.java.
      return getName().replace(File.separatorChar, '/');
    }

    Collection getClassDefs() {
      make(LIST);
      return classDefs;
    }

    Set getImportedClasses() {
      make(LIST);
      return importedClasses;
    }

    Set getPackageReferences() {
      make(LIST);
      return packageReferences;
    }

    void setPackageName(String name) {
      packageName = name;
    }

    /**
     * A null declaration means the unnamed package; otherwise the package is looked up by its full
     * dotted name.
     */
    void setPackage(IdRef unnamed) {
      if (unnamed == null)
        this.packageEntry = project.unnamedPackage;
      else
        this.packageEntry = project.packageEntryFor(unnamed.fullName().toString());
    }

    void setPackageEntry(PackageEntry packageEntry) {
      this.packageEntry = packageEntry;
    }

    void setSourceFile(Storage sourceFile) {
      this.sourceFile = sourceFile;
    }

    Storage getSourceFile() {
      // Creates a plain file from the entry's name on first use, unless setSourceFile supplied
      // other storage beforehand.
      if (sourceFile == null)
        setSourceFile(new PlainFile(new File(getName())));
      return sourceFile;
    }

  SourceEntry(ProjectEntry project, String name) {
    super(project, name);
    valid = true;                           // assume valid
  }

  // Input/output methods.

  static SourceEntry readFrom(ProjectEntry project
                       , InflateReader in
                       , PackageEntry packageEntry) {
    String fileName = in.readString();
    // Fetches the project's entry for this file name and fills it in place. project is set before
    // the instance readFrom, which resolves packages through it.
    SourceEntry entry = project.getSourceEntry(fileName);
    entry.project = project;
    // Set before readFrom, which then replaces it with the package named in the stream.
    entry.packageEntry = packageEntry;
    entry.readFrom(in);
    return entry;
  }


} // SourceEntry
