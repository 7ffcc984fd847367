/*
 * Base for build entries identified by name. It keeps both a compiler Name, used for lookup, and a
 * String form, used for display, ordering and persistence. Equality and hashing go through the
 * Name, while ordering goes through the String.
 */
package com.borland.javamaker;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;

class NamedEntry implements Comparable {
    Name name;
    private String stringName;

    // Input/output methods.

    void readFrom(InflateReader inflater) {
        stringName = inflater.readString().intern();
        name = Name.fromString(stringName);
    }

    void writeTo(DeflateWriter out) {
        out.writeString(stringName);
    }

    // Membership methods.

    /** Returns the name of this Object. */
    public String getName() {
        return stringName;
    }

    /** Returns a String representation of this Object. */
    public String toString() {
        return stringName;
    }

    public boolean equals(Object other) {
        if ((other instanceof NamedEntry))
            return name == ((NamedEntry)other).name;
        return false;
    }

    public final int hashCode() {
        return name.hashCode();
    }

    // Constructors.

    protected NamedEntry(Obj entry) {
        this(entry.name);
    }

    protected NamedEntry(InflateReader inflater) {
        this(inflater.readString());
    }

    protected NamedEntry(String name) {
        stringName = name.intern();
        this.name = Name.fromString(name);
    }

    protected NamedEntry(Name name) {
        // Here stringName comes from toString and is not interned, unlike in the String
        // constructor and in readFrom.
        stringName = name.toString();
        this.name = name;
    }

    public int compareTo(Object other) {
        NamedEntry otherEntry = (NamedEntry)other;
        return stringName.compareTo(otherEntry.stringName);
    }
}
