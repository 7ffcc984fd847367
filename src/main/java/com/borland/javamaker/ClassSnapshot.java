package com.borland.javamaker;

import com.borland.compiler.symtab.Name;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A partial snapshot of a ClassEntry for a superclass or an implemented
 * interface. It records the signature of the class and the members used
 * from it, so that an extending class can tell whether it must be rebuilt
 * when the snapshot class changes.
 */
class ClassSnapshot extends DefinitionEntry {

    /** Recorded members of the snapshot class, keyed by name and signature */
    private HashMap members;

    void writeTo(DeflateWriter writer) {
        super.writeTo(writer);
        // The signature written here is the one taken when the snapshot was made, so a later
        // comparison reveals a change in the snapshot class.
        writer.writeInt(signature);
        writer.writeCollection(members.values());
    }

    void readFrom(ProjectEntry project, InflateReader reader) {
        // The definition is resolved by name through the project, so the class entry must be
        // obtainable before snapshots are read.
        ClassEntry c = project.getClassEntry(getName());
        definition = c;

        signature = reader.readInt();
        // The member count is an unsigned 16 bit value, matching writeCollection; more than 65535
        // members would not round-trip.
        int n = reader.readChar();
        members = new HashMap();
        for (int i = 0; i < n; ++i) {
            NamedEntry m = new MemberEntry(reader, c);
            members.put(m.name, m);
        }
    }

    static void skip(InflateReader reader) {
        reader.readString();
        reader.readInt();
        int n = reader.readChar();
        for (int i = 0; i < n; ++i) {
            MemberEntry.skip(reader);
        }
    }

    PackageEntry getPackage() {
        return ((ClassEntry)definition).getPackage();
    }

    void addMember(MemberEntry member) {
        members.put(member.name, member);
    }

    public boolean hasChanged() {
        // The definition is driven to COMPLETE first so its signature is current before comparing.
        definition.make(COMPLETE);
        return definition.isSignatureChanged(signature);
    }

    /**
     * Returns true if the class of this snapshot has a changed signature and
     * either the class is missing or one of the recorded members has changed
     * or is missing.
     */
    public boolean hasMemberChanged() {
        definition.make(COMPLETE);
        // Members are only inspected when the whole class signature moved; an unchanged signature
        // short-circuits to false.
        if (definition.isSignatureChanged(this.signature)) {
            ClassEntry classEntry = (ClassEntry) definition;
            if (classEntry.isMissing()) {
                return true;
            }
            Iterator ii = members.values().iterator();
            while (ii.hasNext()) {
                MemberEntry member = (MemberEntry) ii.next();
                if (classEntry.isMemberChanged(member)) {
                    return true;
                }
            }
        }
        return false;
    }

    Name getSimpleName() {
        return ((ClassEntry)definition).simpleName;
    }

    /**
     * Creates a new, empty ClassSnapshot of the given class.
     */
    public ClassSnapshot(BuildEntry parent, ClassEntry c) {
        super(parent, c);
        members = new HashMap();
    }

    /**
     * Reads a ClassSnapshot from the reader.
     */
    public ClassSnapshot(ProjectEntry project, BuildEntry parent, InflateReader reader) {
        super(parent, reader);
        readFrom(project, reader);
    }
}
