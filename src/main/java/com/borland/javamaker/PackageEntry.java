/*
 * Tracks one package's build state through the load, validate, list, check and compile steps of
 * BuildEntry, and most accessors first call make(LIST) so the member and type maps are filled.
 * Three XOR signatures drive the decisions: the class-list signature over member simple names, the
 * content signature over every source and class entry, and the cache signature saved when the
 * package last compiled. check compares them, and also the package and class references gathered
 * from the package's sources, to decide whether the package has CHANGED. The package's record is
 * written by saveCache and read back by load and readFrom in the same field order, while
 * inProgress marks a record as needing to be written.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.Constants;
import com.borland.compiler.symtab.Name;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PackageEntry extends BuildEntry implements Constants {
    /**
     * Maps a class's simple Name to its ClassEntry; a later entry with the same simple name
     * replaces the earlier one.
     */
    private Map members = new HashMap();
    /**
     * Maps each source entry's name to its SourceEntry.
     */
    private Map types;
    public boolean foundDirectory;
    /**
     * While true, the cached record is out of date, and saveCache only writes when it is set.
     */
    private boolean invalidated;
    /**
     * XOR of every source and class entry signature, recomputed by validate and compared with
     * cacheSignature.
     */
    private int contentSignature;
    /**
     * XOR of the member names' signatures; equal to signature when the class list is unchanged.
     */
    private int classListSignature;
    private boolean inProgress;

    PackageEntry(ProjectEntry project, String name) {
        super(project, name);
        this.types = new HashMap();
    }

    PackageEntry activate() {
        this.state = S_ERROR;
        return this;
    }

    /**
     * hasTypes runs make(LIST), but short-circuiting means this only happens when inProgress is
     * set. The record layout is two header ints, the BuildEntry fields, signature, cacheSignature,
     * then the types; load and readFrom read it back in the same order.
     */
    void saveCache() {
        if (this.inProgress && hasTypes() && (this.state == LIST || this.state == COMPLETE)) {
            DeflateWriter out = new DeflateWriter();
            out.writeInt(9896724);
            out.writeInt(3);
            super.writeTo(out);
            out.writeInt(this.signature);
            out.writeInt(this.cacheSignature);
            out.writeCollection(getTypes());
            this.project.writePackageOutput(this, out);
        }
    }

    @Override // com.borland.javamaker.BuildEntry
    void readFrom(InflateReader in) {
        // A fresh map drops any types from an earlier read.
        this.types = new HashMap();
        this.inProgress = true;
        String name = getName();
        super.readFrom(in);
        // Compares references, not contents; on a mismatch it returns with types empty and
        // inProgress still true, so the record will be rewritten.
        if (name != getName()) {
            return;
        }
        this.signature = in.readInt();
        this.cacheSignature = in.readInt();
        // The count is read as a char, so it lies between 0 and 65535.
        int nTypes = in.readChar();
        for (int i = 0; i < nTypes; i++) {
            SourceEntry se = SourceEntry.readFrom(this.project, in, this);
            // Invalid source entries are dropped rather than stored.
            if (se.isValid()) {
                this.types.put(se.getName(), se);
            }
        }
        this.inProgress = false;
    }

    /**
     * Prints the head of a package cache as saveCache writes it: the package name, its two
     * signatures and the number of sources it lists.
     */
    static void dump(InflateReader in) {
        if (in.readInt() != 9896724 || in.readInt() != 3) {
            System.out.println("not a package cache");
            return;
        }
        System.out.println("package: " + in.readString());
        System.out.println("signature: " + in.readInt());
        System.out.println("cache signature: " + in.readInt());
        System.out.println("sources: " + in.readChar());
    }

    /**
     * Consumes the same char count and type records as readFrom, without building any entries.
     */
    static void skipEntries(InflateReader in) {
        int nTypes = in.readChar();
        for (int i = 0; i < nTypes; i++) {
            SourceEntry.skipState(in);
        }
    }

    @Override // com.borland.javamaker.BuildEntry
    protected void compile() {
        this.state = COMPILING;
        if (!hasNoTypes()) {
            makeAll(getTypes(), 9);
            makeAll(this.project.loadClassEntries(this), 9);
        }
        // Tested again instead of reusing the first result, so a types map emptied during the
        // makes still deletes the output. Clearing inProgress then stops saveCache from writing a
        // record.
        if (hasNoTypes()) {
            this.project.deletePackageOutput(this);
            this.inProgress = false;
        }
        // Syncing both stored signatures with the current values means a following check finds no
        // class-list or content change.
        this.signature = this.classListSignature;
        this.cacheSignature = currentCacheSignature();
        this.state = COMPLETE;
    }

    /**
     * Reads the map directly, without make(LIST), so calling it never moves the state.
     */
    private boolean hasNoTypes() {
        return this.types.size() == 0;
    }

    @Override // com.borland.javamaker.BuildEntry
    void prepareRebuild() {
        super.prepareRebuild();
        if (this.project.ready) {
            // References are only rebuilt when the project reports ready; types and members are
            // always made at level 7.
            makeAll(collectReferences(), 7);
        }
        makeAll(getTypes(), 7);
        makeAll(getMembers(), 7);
    }

    @Override // com.borland.javamaker.BuildEntry
    protected void check() {
        this.state = CHECKING;
        // Checks run in a fixed order: class list, references, then content, and the first one
        // that differs sets CHANGED and a reason. A content signature that differs from the cache
        // is not enough on its own; a type or member must also report a change, otherwise the
        // state ends COMPLETE.
        if (this.classListSignature != this.signature) {
            this.state = CHANGED;
            this.reason = "class list changed";
            return;
        }
        checkReferences();
        if (this.state == CHANGED) {
            return;
        }
        if (this.contentSignature != this.cacheSignature) {
            if (anyChanged(getTypes())) {
                this.state = CHANGED;
                this.reason = ReasonCodes.getMessage(45);
                return;
            } else if (anyChanged(getMembers())) {
                this.state = CHANGED;
                this.reason = ReasonCodes.getMessage(44);
                return;
            }
        }
        this.state = COMPLETE;
    }

    int getSignature() {
        make(LIST);
        return this.classListSignature;
    }

    /**
     * The reason is set on a mismatch, but the state is left as it is.
     */
    boolean isSignatureChanged(int oldSignature) {
        make(LIST);
        if (this.classListSignature != oldSignature) {
            this.reason = "class list changed";
        }
        return this.classListSignature != oldSignature;
    }

    @Override // com.borland.javamaker.BuildEntry
    protected void list() {
        this.state = LISTING;
        this.members = new HashMap();
        // Class entries that are not loaded go in first; classes defined by sources are added
        // after them and replace any entry with the same simple name.
        Iterator cit = this.project.loadClassEntries(this).iterator();
        while (cit.hasNext()) {
            ClassEntry ce = (ClassEntry) cit.next();
            if (!ce.loaded) {
                addMember(ce);
            }
        }
        this.types = new HashMap();
        Iterator it = this.project.loadSourceEntries(this).iterator();
        while (it.hasNext()) {
            SourceEntry se = (SourceEntry) it.next();
            this.types.put(se.getName(), se);
            addMembersOf(se);
        }
        this.classListSignature = computeListSignature();
        // A package without sources is COMPLETE at once, with its stored signature synced; one
        // with sources stops at LIST for check and compile.
        if (hasTypes()) {
            this.state = LIST;
            return;
        }
        this.state = COMPLETE;
        this.signature = this.classListSignature;
    }

    private void addMembersOf(SourceEntry se) {
        Iterator it = se.getClassDefs().iterator();
        while (it.hasNext()) {
            addMember((ClassEntry) it.next());
        }
    }

    @Override // com.borland.javamaker.BuildEntry
    protected void validate() {
        this.state = INVALID;
        this.inProgress = true;
        boolean hasSources = false;
        this.contentSignature = 0;
        Iterator it = this.project.loadSourceEntries(this).iterator();
        while (it.hasNext()) {
            SourceEntry se = (SourceEntry) it.next();
            hasSources = true;
            // XOR ignores order, so the value depends only on the set of signatures. For example,
            // signatures 5 and 3 give 6, and two entries with equal signatures cancel to 0.
            this.contentSignature ^= se.computeSignature();
        }
        Iterator cit = this.project.loadClassEntries(this).iterator();
        while (cit.hasNext()) {
            this.contentSignature ^= ((ClassEntry) cit.next()).computeSignature();
        }
        this.classListSignature = computeListSignature();
        // Only a match with the cached value skips ahead to LIST and clears inProgress; otherwise
        // the state stays INVALID and inProgress stays set, so the record gets rewritten.
        if (this.cacheSignature == this.contentSignature) {
            this.state = LIST;
            this.inProgress = false;
        }
    }

    @Override // com.borland.javamaker.BuildEntry
    protected void load() {
        InflateReader in = this.project.loadPackageCache(this);
        // A missing reader or a header that differs from the two ints saveCache writes leaves the
        // package INVALID.
        if (in == null || in.readInt() != 9896724 || in.readInt() != 3) {
            this.state = INVALID;
            return;
        }
        this.contentSignature = 0;
        this.state = LOADING;
        readFrom(in);
        this.state = LOADED;
    }

    void removeType(SourceEntry se) {
        make(LIST);
        this.types.remove(se.getName());
    }

    void removeMember(ClassEntry ce) {
        make(LIST);
        this.members.remove(ce.simpleName);
    }

    /**
     * Only loaded classes are added back; list adds only class entries that are not loaded.
     */
    void refreshMember(ClassEntry ce) {
        make(LIST);
        if (ce.loaded) {
            addMember(ce);
        }
    }

    /**
     * Calls no make, so list can use it while the maps are being rebuilt.
     */
    void addMember(ClassEntry ce) {
        this.members.put(ce.simpleName, ce);
    }

    ClassEntry getMember(Name simpleName) {
        make(LIST);
        return (ClassEntry) this.members.get(simpleName);
    }

    int computeListSignature() {
        make(LIST);
        int result = 0;
        Iterator it = this.members.keySet().iterator();
        while (it.hasNext()) {
            // Depends only on which simple names are present. Adding a name and then removing it
            // gives back the original value.
            result ^= Signature.get((Name) it.next());
        }
        return result;
    }

    @Override // com.borland.javamaker.BuildEntry
    protected int currentCacheSignature() {
        make(LIST);
        int cur = 0;
        Iterator cit = getMembers().iterator();
        while (cit.hasNext()) {
            cur ^= ((ClassEntry) cit.next()).computeSignature();
        }
        Iterator it = getTypes().iterator();
        while (it.hasNext()) {
            cur ^= ((SourceEntry) it.next()).computeSignature();
        }
        return cur;
    }

    void invalidate() {
        this.invalidated = true;
        this.inProgress = true;
        this.project.requestRebuild();
    }

    /**
     * Returns a live view of the current map; a later list replaces the map, so a view kept from
     * before goes stale.
     */
    Set getMemberNames() {
        make(LIST);
        return this.members.keySet();
    }

    Collection getMembers() {
        make(LIST);
        return this.members.values();
    }

    boolean hasTypes() {
        make(LIST);
        return !this.types.isEmpty();
    }

    Collection getTypes() {
        make(LIST);
        return this.types.values();
    }

    private void checkReferences() {
        // Gathering into sets means each reference equal to another is checked only once. Package
        // references are checked before class snapshots. If nothing changed the state is left
        // untouched, so check goes on to its content test.
        make(LIST);
        Set packages = new HashSet();
        Set<ClassSnapshot> classes = new HashSet<>();
        Iterator tit = getTypes().iterator();
        while (tit.hasNext()) {
            SourceEntry se = (SourceEntry) tit.next();
            packages.addAll(se.getPackageReferences());
            classes.addAll(se.getMembers());
            classes.addAll(se.getImportedClasses());
        }
        Iterator it = packages.iterator();
        while (it.hasNext()) {
            if (((PackageReference) it.next()).hasChanged()) {
                this.state = CHANGED;
                this.reason = ReasonCodes.getMessage(57);
                return;
            }
        }
        for (ClassSnapshot cs : classes) {
            if (cs.hasChanged()) {
                this.state = CHANGED;
                this.reason = ReasonCodes.getMessage(56);
                return;
            }
        }
    }

    Set collectReferences() {
        make(LIST);
        Set refs = new HashSet();
        Iterator tit = getTypes().iterator();
        while (tit.hasNext()) {
            SourceEntry se = (SourceEntry) tit.next();
            refs.addAll(se.getPackageReferences());
            Set classes = se.getImportedClasses();
            classes.addAll(se.getMembers());
            // Each class snapshot's package is wrapped in a new reference owned by this package
            // and added next to the sources' own package references.
            for (ClassSnapshot cs : (Set<ClassSnapshot>) classes) {
                refs.add(new PackageReference(this, cs.getPackage()));
            }
        }
        return refs;
    }
}
