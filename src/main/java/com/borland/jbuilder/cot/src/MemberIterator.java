/*
 * Iterates over the members declared in one type, then over the members of each type named in a
 * list of identifiers, optionally keeping only members of a given class. The cursor is an index
 * into the current members array plus typeIndex into the identifier list. get, atEnd and advance
 * call seekNextMatch, so the cursor is moved onto a matching member, or past the end of the last
 * array, before it is used. next returns the current member and then moves on. getArray drains the
 * remaining members into an array typed by the filter class, or by CotMember when there is no
 * filter.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

class MemberIterator implements Iterator {
    int index;
    boolean atBeginning;
    Class filterClass;
    CotMember[] members;
    CotTypeIdentifier[] types;
    int typeIndex;
    CotType type;
    static Class cotMemberClass;

    static Class classForName(String string) {
        try {

            return Class.forName(string);

        }
        catch (ClassNotFoundException cnfex) {

            throw new NoClassDefFoundError(cnfex.getMessage());

        }

    }

    // Skips to the next member matching the filter, moving on to the
    // members of the following types once the current ones run out.
    void seekNextMatch() {
        atBeginning = false;
        while (index < members.length) {
            if (filterClass == null ||
                filterClass.isAssignableFrom(members[index].getClass()))
              return;
            ++index;
        }
        while (typeIndex < types.length) {
            // Identifiers that do not resolve to a CotType are skipped; the recursive call moves
            // on again when the new array is empty or holds no match.
            CotType type = types[typeIndex++].getCotType();
            if (type != null) {
                members = type.getDeclaredMembers();
                index = 0;
                seekNextMatch();
                return;
            }
        }

    }

    Object takeNext() {
        Object element = get();
        advance();
        return element;
    }

    Object[] newArray(int capacity) {
        // The CotMember class is looked up by name once and cached in the static field; a typed
        // array lets callers cast the getArray result to an array of the filter class.
        Class cls = (filterClass == null ?
                     (cotMemberClass == null ?
                      (cotMemberClass = classForName("com.borland.jbuilder.cot.CotMember")) :
                      cotMemberClass) : filterClass);
        return (Object[])Array.newInstance(cls, capacity);
    }

    public void advance(int num) {
        for (int i = 0; i < num; ++i)
          advance();
    }

    public void advance() {
        ++index;
        seekNextMatch();
    }

    public Object get() {
        seekNextMatch();
        return members[index];
    }

    public boolean atEnd() {
        seekNextMatch();
        return index >= members.length;
    }

    public boolean atBegin() {
        return atBeginning;
    }
    //
    //Iterator interface
    //
    public void remove() {
      throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return !atEnd();
    }

    public Object next() {
        return takeNext();
    }

    public Object clone() {
        // The clone shares the members array and copies the cursor fields, so both iterators
        // continue from the same position independently.
        MemberIterator copy = new MemberIterator(type, types, filterClass);
        copy.members = members;
        copy.index = index;
        copy.typeIndex = typeIndex;
        copy.atBeginning = atBeginning;
        return copy;
    }

    public boolean equals(Object inrhs) {
        MemberIterator rhs = (MemberIterator)inrhs;
        return members[index] == rhs.members[rhs.index];
    }

    public Object[] getArray() {
        ArrayList l = new ArrayList();
        while (!atEnd())
          l.add(takeNext());
        return (l.toArray(newArray(l.size())));
    }

    protected final void init() {
        typeIndex = 0;
        index = 0;
        seekNextMatch();
        // Set after seekNextMatch because that call clears the flag.
        atBeginning = true;
    }

    MemberIterator(CotType type, CotTypeIdentifier[] types,
                   Class filterClass) {
        this.type = type;
        // The starting type's own members come first; the types list only supplies further arrays
        // once these run out.
        this.members = type.getDeclaredMembers();
        this.types = types;
        this.filterClass = filterClass;
        init();
    }

    MemberIterator(CotType type) {
        this(type, new CotTypeIdentifier[0], null);
    }
}
