package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.util.Hashtable;

import java.util.Enumeration;

/**
 * Holds a method table keyed by name and a field table keyed by signature name. hasMethods and
 * hasFields track whether each table is non-empty.
 */
class PackageNode2 {
    private Hashtable methodTable;
    private Hashtable fieldTable;
    String displayName;

    Name name;

    long flagsBits;

    int mark;
    int slotCount;
    int maxDepth;

    boolean hasFields;

    boolean hasMethods;

    boolean isFinal;
    boolean isStatic;
    boolean isSynthetic;
    boolean isAbstract;
    boolean isNative;
    boolean isPrivate;
    boolean isDeprecated;

    boolean checked;
    boolean checkedStable;

    /**
     * A node counts as stable when it has no fields or has been checked.
     */
    public final boolean isStable() { return !hasFields || checked; }
    /**
     * It must be checked, and then it is stable unless it has fields, checkedStable is set, and
     * the checkStable switch is on.
     */
    public final boolean isStable(JavaMaker javaMaker) {
        boolean checkStable = javaMaker.proj.switches.checkStable;
        return checked && (!hasFields ||
                           !checkedStable ||
                           !checkStable); }

    /**
     * Only a node with fields needs checking: either it has not been checked, or runtime checks
     * are on.
     */
    public final boolean needsChecking(boolean runtimeChecks) {
        return hasFields && (!checked || runtimeChecks); }

    public String toString() {
        return displayName;
    }

    // methodTable-associated methods

    Enumeration methodsEnum() {
        return methodTable.elements(); }
    int methodCount() {
        return methodTable.size(); }
    ClassEntry2 lookupMethod(Name name) {
        return (ClassEntry2)methodTable.get(name); }
    void removeMethod(Name name) {
        methodTable.remove(name);
        if (methodTable.size() == 0) {
            hasMethods = false;
        }
    }
    void addMethod(ClassEntry2 sited) {
        methodTable.put(sited.name, sited);
        hasMethods = true;
    }

    // fieldTable-associated methods

    Enumeration fieldsEnum() {
        return fieldTable.elements(); }
    int fieldCount() {
        return fieldTable.size(); }
    SourceFileInfo lookupField(Name name) {
        return (SourceFileInfo)fieldTable.get(name); }
    /**
     * hasFields is cleared as soon as the last field is removed.
     */
    void removeField(Name name) {
        fieldTable.remove(name);
        if (fieldTable.size() == 0) {
            hasFields = false;
        }
    }
    void addField(SourceFileInfo sited) {
        // Fields are keyed by signatureName, not name, so a second field with the same signature
        // replaces the first.
        fieldTable.put(sited.signatureName, sited);
        hasFields = true;
    }

    void reset(Name name) {
        this.name = name;
        this.displayName = name.toString();

        this.isFinal = false;
        this.isSynthetic = false;
        this.isAbstract = false;
        this.isNative = false;
        this.isStatic = false;
        this.isPrivate = false;
        this.isDeprecated = false;

        this.hasFields = false;

        this.flagsBits = 0;

        this.mark = 0;

        this.slotCount = 0;
        this.maxDepth = 0;

        // reset installs new tables instead of clearing the old ones.
        methodTable = new Hashtable(199);
        fieldTable = new Hashtable(199);

        checked = false;
        checkedStable = false;
    }

    PackageNode2(Name name) {
        this.name = name;
        this.displayName = name.toString();

        methodTable = new Hashtable(199);
        fieldTable = new Hashtable(199);
    }
}
