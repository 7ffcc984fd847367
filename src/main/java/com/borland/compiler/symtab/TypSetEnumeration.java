/*
 * Walks a TypSet linked list from head to tail, returning each node's typ; a null set yields
 * nothing, and after the end nextElement returns null.
 */
package com.borland.compiler.symtab;

import java.util.Enumeration;

class TypSetEnumeration implements Enumeration {

    public Object nextElement() { 
        if (set != null) {
            Typ result = set.typ;
            set = set.next;
            return result;
        } else return null;
    }
    public boolean hasMoreElements() {
        return set != null;
    }

    TypSetEnumeration(TypSet set) {
        this.set = set;
    }

    TypSet set;
}
