package com.borland.javamaker;

import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.ObjRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Build entry of a single class.
 */
class ClassEntry extends BuildEntry implements Constants {

    /**
     * Not read anywhere in this class.
     */
    static final boolean debugEnabled = false;

    /**
     * If set, populate() uses this class object instead of the one passed in.
     */
    ClassObj classObj;

    Name simpleName;

    /**
     * Unused.
     */
    private int spare;

    /**
     * Non-private, non-synthetic members of this class, keyed by name and signature.
     */
    private Map members = Collections.EMPTY_MAP;

    /**
     * Snapshots of the superclass chain of this class, used to detect when
     * a change in a superclass requires this class to be rebuilt.
     */
    private List superChain;

    /**
     * Snapshots of the interfaces implemented by this class, keyed by name.
     */
    private Map interfaces; // list of interfaces

    /**
     * Entry of the direct superclass, set by setSuperclass; findMember continues its search there.
     */
    private ClassEntry superEntry;

    private Block block;

    private SourceEntry source;

    /**
     * True once the class was populated or read from the image.
     */
    boolean loaded;

    boolean doubleDollar;

    private PackageEntry packageEntry;

    private int sourceHash;

    /**
     * The class file storage of this class.
     */
    private Storage storage;

    /**
     * Creates a class entry; if no package is given, the package and the simple
     * name are derived from the class name.
     */
    ClassEntry(ProjectEntry project, PackageEntry packageEntry, String name) {
        super(project, name);

        // The simple name is only derived here when no package is passed; with an explicit package
        // it stays unset.
        if (packageEntry == null) {
            // Only the last dot splits, so the package name stays whole; a name with no dot goes
            // to the unnamed package.
            int k = name.lastIndexOf('.');
            if (k >= 0) {
                packageEntry = project.packageEntryFor(name.substring(0, k));
                // For "a.b.C" the package is "a.b" and the simple name "C".
                simpleName = Name.fromString(name.substring(k+1));
            } else {
                packageEntry = project.unnamedPackage;
                simpleName = Name.fromString(name);

            }
        }
        this.packageEntry = packageEntry;

        this.source = null;
        this.loaded = false;

        // Immutable empty defaults; readFrom and populate replace them with fresh collections
        // rather than adding to these.
        superChain = Collections.EMPTY_LIST;
        interfaces = Collections.EMPTY_MAP;

        // classes whose name contains "$$" are skipped by member change checks
        // and are never treated as classfile only
        doubleDollar = name.indexOf("$$") != -1;
    }

    /**
     * Creates a class entry in the package derived from its name.
     */
    ClassEntry(ProjectEntry project, String name) {
        this(project, null, name);
    }

    /**
     * serialized state, following the inherited state:
     *   <int signature>      (0 in the error state)
     *   <int cacheSignature> (0 in the error state)
     *   <collection superChain>
     *   <collection interfaces>
     *   <collection members>
     */
    void writeTo(DeflateWriter writer) {
        // readEntry and skip take one string ahead of the two signatures, so the inherited state
        // written here has to match that.
        super.writeTo(writer);
        // In the error state both signatures are written as 0, so validate() treats the entry as
        // invalid on the next load.
        if (this.state == S_ERROR) {
            writer.writeInt(0);
            writer.writeInt(0);
        } else {
            writer.writeInt(signature);
            writer.writeInt(cacheSignature);
        }
        // The order must match readFrom and skip, which read a count and then the items for each
        // of these three.
        writer.writeCollection(getSuperChain());
        writer.writeCollection((getInterfaces()));
        writer.writeCollection(getMembers());
    }

    void readFrom(InflateReader reader) {
        signature = reader.readInt();
        cacheSignature = reader.readInt();
        // Sections are read in the same order writeTo writes them: super chain, interfaces,
        // members.
        int n = reader.readChar();
        superChain = new ArrayList();
        for (int i = 0; i < n; ++i) {
            ClassSnapshot classSnapshot = new ClassSnapshot(project, this, reader);
            superChain.add(classSnapshot);
        }
        n = reader.readChar();
        interfaces = new HashMap();
        for (int i = 0; i < n; ++i) {
            NamedEntry ntry = new ClassSnapshot(project, this, reader);
            interfaces.put(ntry.name, ntry);
        }
        n = reader.readChar();
        members = new HashMap();
        for (int i = 0; i < n; ++i) {
            NamedEntry m = new MemberEntry(reader, this);
            // A repeated key replaces the earlier entry, for interfaces and members alike.
            members.put(m.name, m);
        }
        // LOADED, not COMPLETE, so isMemberChanged and isSignatureChanged report no change until
        // the entry is completed.
        state = LOADED;
    }

    /**
     * skip an unparsed classentry off the reader
     */
    static void skip(InflateReader reader) {
       // The counts must match what readFrom consumes, or the reader falls out of step with later
       // entries.
       reader.readString();
       // The two ints are the signature and cache signature, as in writeTo.
       reader.readInt();
       reader.readInt();
       int n = reader.readChar();
       for (int i = 0; i < n; ++i) {
           ClassSnapshot.skip(reader);
        }
        n = reader.readChar();
        for (int i = 0; i < n; ++i) {
            ClassSnapshot.skip(reader);
        }
        n = reader.readChar();
        for (int i = 0; i < n; ++i) {
            MemberEntry.skip(reader);
        }
    }

    boolean isMemberChanged(MemberEntry member) {
        // Entries not yet complete, and "$$" classes, never report member changes.
        if (state != COMPLETE || doubleDollar) {
            return false;
        } else if (source == null) {
            // A complete class without a source treats every member as changed.
            return true;
        }

        // The lookup also searches the superclasses, so an inherited member counts as present.
        MemberEntry m = findMember(member);
        if (m == null) {
            return true;
        } else if (m.signature != member.signature) {
            return true;
        }
        return false;
    }

    MemberEntry findMember(MemberEntry member) {
        // Members are looked up by the name;signature key, then up the superclass entry chain.
        MemberEntry m = (MemberEntry)members.get(member.name);
        if (m != null) {
            return m;
        }
        // look for an inherited member
        if (superEntry != null) {
            // The recursion ends at a class with no superclass entry; a member found nowhere gives
            // null.
            return superEntry.findMember(member);
        }
        return null;
    }

    boolean isSignatureChanged(int signature) {
        if (state != COMPLETE) {
            return false;
        } else if (source == null && storage == null) {
            // With neither a source nor a class file, any signature counts as changed.
            return true;
        } else {
            // Any difference from the recorded signature counts as changed; the value is a hash,
            // so equal values are assumed unchanged.
            return signature != this.signature;
        }
    }

    /**
     * Populate the class from the stated ClassObj
     */
    void populate(Storage storage, ClassObj c, SourceEntry source) {

        // Stays 0 when there is no superclass, so the signature is then just the XOR of members
        // and interfaces.
        int sig = 0;
        // Only storage is stored; the source parameter shadows the field, which populate leaves
        // unchanged.
        this.storage = storage;

        // A preset classObj overrides the argument once and is then cleared.
        if (classObj != null) {
            c = classObj;
            classObj = null;
        }
        loaded = true;

        // object for super class
        if (c.superclass != null) {
            // setSuperclass brings the superclass entry to LIST and sets superEntry, which the
            // next line reads.
            setSuperclass(c.superclass.flatName().toString());
            // The signature starts from the superclass signature, then members and interfaces are
            // XORed in, so their order does not matter but two identical contributions cancel out.
            sig = this.superEntry.signature;
        }

        // Populate members, skipping private and synthetic ones (0x40002)
        members = new HashMap();
        Enumeration member_enum = c.members();
        while (member_enum.hasMoreElements()) {
            Obj m = (Obj)member_enum.nextElement();
            // Only members whose modifiers have neither of these bits set and whose kind is 8 or 4
            // are recorded.
            if ((m.modifiers & 0x40002) == 0 &&
                (m.kind == 8 || m.kind == 4)) {

                MemberEntry member = new MemberEntry(m, project.getClassEntry(m.owner));
                members.put(member.name, member);
                sig ^= member.signature;
            }
        }

        // Snapshot the implemented interfaces
        interfaces = new HashMap();
        Enumeration interface_enum = c.interfaces();
        while (interface_enum.hasMoreElements()) {
            ClassObj objObj = (ClassObj)interface_enum.nextElement();
            ClassEntry ntry = project.getClassEntry(objObj);
            ClassSnapshot snapshot = new ClassSnapshot(this, ntry);
            interfaces.put(snapshot.name, snapshot);
            // Example: superclass 0x0F, one member 0x03 and one interface 0x03 give 0x0F ^ 0x03 ^
            // 0x03 = 0x0F, the same as having neither.
            sig ^= snapshot.signature;
        }

        // Register this entry with its package
        packageEntry.addMember(this);

        // Record references to other classes and their members
        Enumeration references = c.references();
        while (references.hasMoreElements()) {
            ObjRef obj = (ObjRef)references.nextElement();
            Obj m = (Obj)obj.symbol();
            // Kind 2 with type tag 11 is recorded as a class dependency; other references count
            // only when they pass the member filter above and their owner has kind 2.
            if (m.kind == 2 && m.typ.tag == 11) {
                ClassEntry ntry = project.getClassEntry(m);
                // References to this class itself are not recorded as dependencies.
                if (ntry != this) {
                    // This is the source parameter; it must be non-null whenever a reference is
                    // recorded.
                    source.addClassMember(ntry);
                }
            } else if (m.owner.kind == 2 &&
                       (m.modifiers & 0x40002) == 0 &&
                       (m.kind == 8 || m.kind == 4)) {
                ClassEntry ntry = project.getClassEntry(m.owner);
                if (ntry != this) {
                    source.recordChange(m, ntry);
                }
            }
        }
        this.signature = sig;
        // The cache signature is refreshed at the end so validate() accepts this entry until the
        // class file or source hash changes.
        cacheSignature = currentCacheSignature();
        state = COMPLETE;
    }

    /**
     * Compile the class, either through its source or by handling a
     * missing or classfile-only class.
     */
    protected void compile() {
        state = COMPILING;

        // A class with an existing source is compiled through the source; storage is replaced so
        // the old class file is not used.
        if (source != null && source.sourceExists()) {
            storage = project.nullStore;
            source.state = CHANGED;
            source.reason = reason;
            // Returns without setting the state, which stays COMPILING unless the source build
            // populates this entry.
            source.make(COMPLETE);
            return;
        }

        // With no class file and no usable source, the class is dropped from its package.
        if (storage == null) {
            packageEntry.removeMember(this);
        } else if (isClassfileOnly()) {
            // isClassfileOnly checked that storage is a PlainFile, so the cast below holds; the
            // stray class file is deleted.
            if (project.switches.syncOutdir) {
                ((PlainFile)storage).file.delete();
                storage = null;
                packageEntry.removeMember(this);
            } else {
                // The warning is not tied to any source file.
                Report.useSource(null);
                Report.warning(0, CompilerErrors.classfileNoSourceWarning, storage);
            }
        } else {
            // Without a source the current cache signature is taken as the signature.
            signature = cacheSignature;
        }
        state = COMPLETE;
    }

    protected void prepareRebuild() {
        super.prepareRebuild();

        reason = ReasonCodes.getMessage(46);
        // The package is only marked changed once the project is ready.
        if (project.ready) {
            // Before the project is ready the package is left alone; the source is marked changed
            // either way.
            packageEntry.make(CHANGED);
        }
        if (source != null) {
            source.make(CHANGED);
        }
    }

    /**
     * Sets the state to CHANGED or COMPLETE.
     * <li>If there is no classfile, the class has changed.
     * <li>Without a source, the class has changed if the classfile signature differs.
     * <li>If the source has changed, the class has changed.
     * <li>If the package has changed and any superclass or interface has changed, the class has changed.
     */
    protected void check() {
        state =CHECKING;

        if (storage == null) {
            // not compiled yet
            state = CHANGED;
            reason = ReasonCodes.getMessage(41);
        } else if (source == null) {
            // Without a source the class file hash decides whether the class changed.
            if (signature != computeSignature()) {
                // compiled classfile changed
                state = CHANGED;
                reason = ReasonCodes.getMessage(38);
            } else {
                state = COMPLETE;
            }
        } else if (source != null && source.hasChanged()) {
            state = CHANGED;
            // If the changed source no longer defines this class, the link to it is dropped.
            if (source.getClassDefs().contains(this)) {
                reason = source.getReason(); // best guess
            } else {
                reason = ReasonCodes.getMessage(32);
                source = null;
            }
        } else if (packageEntry.hasChanged()) {
            // Super classes are checked before interfaces, so the reason names the first change
            // found.
            if (anyChanged(getSuperChain())) {
                state = CHANGED;
                reason = ReasonCodes.getMessage(52); // a super class
            } else if (anyChanged(getInterfaces())) {
                state = CHANGED;
                reason = ReasonCodes.getMessage(36); // an interface
            }
        }
        // Every path that did not mark CHANGED, including an unchanged package, ends COMPLETE.
        if (state != CHANGED) {
            state = COMPLETE;
        }
    }

    /**
     * Computes the cache signature.
     * <li>If there is no classfile, the class has changed.
     * <li>If the class is missing, it is complete with the cache signature.
     */
    protected void list() {
        state = LISTING;

        // getStorage may first look the class file up in the project.
        if (getStorage() == null) {
            state = CHANGED;
            reason = ReasonCodes.getMessage(41);
            return;
        }

        // A source that no longer exists is dropped before the cache signature is computed, so it
        // does not contribute its hash.
        if (source != null && !source.sourceExists()) {
            source = null;
        }

        cacheSignature = currentCacheSignature();

        state = LIST;
        // With no source and never loaded, the cache signature is taken as the signature and the
        // entry is complete.
        if (isMissing()) {
            signature = cacheSignature;
            state = COMPLETE;
        }
    }

    protected void validate() {
        state = INVALID;
        // A zero cache signature always means invalid, so entries saved in the error state are
        // listed again.
        if (cacheSignature == 0 || cacheSignature != currentCacheSignature()) {
            // stays INVALID
        } else {
            state = LIST;
        }
    }

    protected void load() {
        state = LOADING;
        // Loading drives the package to LIST; nothing of this entry itself is read here.
        packageEntry.make(LIST);
        state = LOADED;
    }

    protected int currentCacheSignature() {
        // With no source this is the class file hash alone.
        int sig = computeSignature();
        if (source != null) {
            // The source hash is folded in so a source edit invalidates the cache even when the
            // class file is unchanged.
            sig = Signature.get(sig, source.computeSignature());
        }
        return sig;
    }

    // true if the class was loaded, is not a "$$" class and its storage is a plain file
    boolean isClassfileOnly() {
        // make(LIST) runs first so loaded, source and storage are current before the test.
        make(LIST);
        return loaded && !doubleDollar && storage instanceof PlainFile;
    }

    // true if there is no source and the class was not loaded
    boolean isMissing() {
        make(LIST);
        return source == null && !loaded;
    }

    /**
     * Compute the signature for the .class file associated with
     * this ClassEntry.
     */
    int computeSignature() {
        return Signature.get(getStorage());
    }

    void setStorage(Storage loadable) {
        this.storage = loadable;
    }

    Storage getStorage() {
        // Looked up on first use; while no class file is found, each call looks again.
        if (storage == null) {
            storage = project.findClassFile(getName());
        }
        return storage;
    }

    Collection getMembers() {
        make(LIST);
        // A live view of the member map; populate and readFrom install a new map, so a view kept
        // from before goes stale.
        return members.values();
    }

    Collection getInterfaces() {
        make(LIST);
        return interfaces.values();
    }

    List getSuperChain() {
        make(LIST);
        // Read-only view; setSuperclass and readFrom replace the list rather than change it.
        return Collections.unmodifiableList(superChain);
    }

    void setSuperclass(String name) {
        if (name != null) {
            superEntry = project.getClassEntry(name);
            superChain = new ArrayList();
            superChain.add(new ClassSnapshot(this, superEntry));
            // The chain holds the direct superclass first, then its own chain; this calls into the
            // superclass entry and drives it to LIST.
            superChain.addAll(superEntry.getSuperChain());
        } else {
            // No superclass: the chain is empty and findMember stops at this entry.
            superEntry = null;
            superChain = Collections.EMPTY_LIST;
        }
    }

    SourceEntry getSource() {
        make(LIST);
        return source;
    }

    /**
     * Sets the source if it is valid; reports an error if another valid
     * source already defines this class.
     */
    void setSource(SourceEntry source) {
        // An invalid source is ignored and the current source kept.
        if (!source.isValid()) {
            return;
        }
        if (this.source != null && source != null &&
                        !this.source.equals(source) && this.source.isValid()) {
            Report.useSource(source.sourceFile);
            Report.error(0, CompilerErrors.duplicateClassDefined, getName(), source, this.source);
            // Thrown after reporting so make() cancels the build.
            throw new NestedError();
        }
        this.source = source;
    }

    PackageEntry getPackage() {
        make(LIST);
        return packageEntry;
    }

    /**
     * Unlike most getters here, this and getState do not call make(LIST) first.
     */
    Block getBlock() {
        return block;
    }

    void setBlock(Block block) {
        this.block = block;
    }

    int getSourceHash() {
        make(LIST);
        return sourceHash;
    }

    void setSourceHash(int hash) {
        sourceHash = hash;
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    protected boolean isTraced() {
        // Traced if this entry or its package is.
        return super.isTraced() || (packageEntry != null && packageEntry.isTraced());
    }

    /**
     * Reads a class entry from the reader and attaches it to the given source and package.
     */
    static ClassEntry readEntry(ProjectEntry project, InflateReader r, SourceEntry source, PackageEntry p) {

        String name = r.readString();

        ClassEntry ntry = project.getClassEntry(name);
        // The entry may already exist in the project; its fields are overwritten with the image
        // contents.
        ntry.project = project;
        ntry.source = source;
        ntry.packageEntry = p;
        // readFrom leaves the state LOADED; the loaded and doubleDollar flags are set after it,
        // doubleDollar as the constructor does.
        ntry.readFrom(r);
        ntry.loaded = true;
        ntry.doubleDollar = name.indexOf("$$") != -1;
        return ntry;
    }
}
