package com.borland.compiler.symtab;

import java.util.Enumeration;

/**
 * Enumeration of the members of a given Scope.
 */
class MemberEnumeration implements Enumeration {
        /** The current symbol table entry.
         */
        ScopeEntry entry;

        /** The symbol table scope in which we are enumerating.
         */
        Scope scope;

        /** The kind of objects we want to enumerate.
         */
        int kind;

        /**
         * The enumeration ends at the first entry outside the scope. Entries of other kinds inside
         * the scope are skipped.
         */
        public boolean hasMoreElements() {
                while (entry.scope == scope && entry.obj.kind != kind)
                    entry = entry.next();
                return entry.scope == scope;
        }

        public Object nextElement() {
                if (hasMoreElements()) {
                    Obj result = entry.obj;
                    entry = entry.next();
                    return result;
                } else return null;
        }

        public MemberEnumeration(Scope scope, Name methodName, int kind) {
                this.scope = scope;
                this.kind = kind;
                // The walk starts from the lookup result for methodName. Entries are then filtered
                // only by scope and kind.
                this.entry = scope.lookup(methodName);
        }

}
