package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.util.Hashtable;

import java.util.Enumeration;

/**
 * Holds a package's classes keyed by name and its sources keyed by file name. found and
 * complete track whether each table is non-empty.
 */
class PackageNode {
    /**
     * Holds ClassEntry values keyed by class name; found tracks whether it is non-empty.
     */
    private Hashtable methodTable;
    /**
     * Holds SourceFileInfo values keyed by name; complete tracks whether it is non-empty.
     */
    private Hashtable fieldTable;
    String dottedName;

    Name name;

    long dateOffset;

    int visitedAt;
    int listedAt;
    int scannedAt;

    boolean complete;

    boolean found;

    boolean locked;
    boolean stableInfoValid;
    boolean sourcesValid;
    boolean assumedWarned;
    boolean hasDirectory;
    boolean explicitRequest;
    boolean needsSave;

    boolean stable;
    boolean assumedStable;

    /**
     * A package counts as stable when it has no sources or is marked stable.
     */
    public final boolean isStable() { return !complete || stable; }
    /**
     * It must be marked stable, and then it is stable unless it has sources, assumedStable is set,
     * and the checkStable switch is on.
     */
    public final boolean isStable(JavaMaker javaMaker) {
        boolean checkStable = javaMaker.proj.switches.checkStable;
        // With stable, complete and assumedStable all true and checkStable on, this returns false
        // even though isStable() returns true.
        return stable && (!complete ||
                           !assumedStable ||
                           !checkStable); }

    /**
     * Only a package with sources needs checking: either it is not stable, or runtime checks are
     * on.
     */
    public final boolean needsChecking(boolean runtimeChecks) {
        // A package with no sources never needs checking, even with runtimeChecks on.
        return complete && (!stable || runtimeChecks); }

    public String toString() {
        return dottedName;
    }

    // methodTable-associated methods

    Enumeration classes() {
        return methodTable.elements(); }
    int classCount() {
        return methodTable.size(); }
    ClassEntry classNamed(Name name) {
        return (ClassEntry)methodTable.get(name); }
    void removeClass(Name name) {
        methodTable.remove(name);
        // found is cleared whenever the table ends up empty, including when an absent name is
        // removed from an empty table.
        if (methodTable.size() == 0) {
            found = false;
        }
    }
    void addClass(ClassEntry sited) {
        // A second class with the same name replaces the first, and found is set either way.
        methodTable.put(sited.name, sited);
        found = true;
    }

    // fieldTable-associated methods

    Enumeration sources() {
        return fieldTable.elements(); }
    int sourceCount() {
        return fieldTable.size(); }
    SourceFileInfo sourceNamed(Name name) {
        return (SourceFileInfo)fieldTable.get(name); }
    /**
     * complete is cleared as soon as the last source is removed.
     */
    void removeSource(Name name) {
        fieldTable.remove(name);
        if (fieldTable.size() == 0) {
            complete = false;
        }
    }
    void addSource(SourceFileInfo sited) {
        // Sources are keyed by name, so a second source with the same name replaces the first.
        fieldTable.put(sited.name, sited);
        complete = true;
    }

    /**
     * The name is replaced and the flags, counters and tables go back to their starting values, so
     * the node can serve another package.
     */
    void reset(Name name) {
        this.name = name;
        this.dottedName = name.toString();

        this.locked = false;
        this.sourcesValid = false;
        this.assumedWarned = false;
        this.hasDirectory = false;
        this.stableInfoValid = false;
        this.explicitRequest = false;
        this.needsSave = false;

        this.complete = false;

        this.dateOffset = 0;

        this.visitedAt = 0;

        this.listedAt = 0;
        this.scannedAt = 0;

        // reset installs new tables instead of clearing the old ones.
        methodTable = new Hashtable(199);
        fieldTable = new Hashtable(199);

        stable = false;
        assumedStable = false;
    }

    /**
     * Flags and counters start at false and zero from Java field defaults; only the name and
     * tables are set here.
     */
    PackageNode(Name name) {
        this.name = name;
        this.dottedName = name.toString();

        methodTable = new Hashtable(199);
        fieldTable = new Hashtable(199);
    }
}
