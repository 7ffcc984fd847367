/*
 * Maps Name keys to NamedEntry values in a HashMap. Entries can be looked up by compiler symbol,
 * by Name, by string or by another entry's name, and are saved as a char count followed by each
 * entry. Entries are normally keyed by their own name, but one enter overload stores an entry
 * under a different entry's name.
 */
package com.borland.javamaker;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;

import java.util.HashMap;
import java.util.Iterator;

// Table of named entries keyed by their Name.
class EntryTable {
    /** A shared table created with zero capacity. */
    static final EntryTable EMPTY = new EntryTable(0);

    HashMap entries;                          // map from name to entry

    void writeTo(DeflateWriter out) {
        // The count goes out as a char ahead of the entries, which follow in HashMap iteration
        // order, so the saved order is unspecified.
        out.writeChar(size());                    // write entry count
        for (Iterator i = entries.values().iterator(); i.hasNext();) {
            NamedEntry classEntry = (NamedEntry)i.next();
            classEntry.writeTo(out);
        }
    }

    int size() {
        return entries.size();
    }

    NamedEntry[] toArray2() {
        NamedEntry[] retval = new NamedEntry[entries.size()];
        entries.values().toArray(retval);
        return retval;
    }

    NamedEntry lookupByObj(Obj obj) {
        return (NamedEntry)entries.get(obj.name);
    }

    NamedEntry lookupByName(Name name) {
        return (NamedEntry)entries.get(name);
    }

    NamedEntry lookupByString(String name) {
        return (NamedEntry)entries.get(Name.fromString(name));
    }

    public NamedEntry lookup(NamedEntry entry) {
        return (NamedEntry)entries.get(entry.name);
    }

    /**
     * Keys the map by value's name but stores entry, so entry becomes reachable under that other
     * name.
     */
    public void enter(NamedEntry value, NamedEntry entry) {
        entries.put(value.name, entry);
    }

    public void enter(Name name, NamedEntry entry) {
        entries.put(name, entry);
    }

    public void enter(NamedEntry entry) {
        entries.put(entry.name, entry);
    }

    public EntryTable() {
        entries = new HashMap();
    }

    public EntryTable(int size) {
        entries = new HashMap(size);
    }
}
