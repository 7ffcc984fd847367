package com.borland.compiler.symtab;

import java.util.Enumeration;

/**
 * An enumeration of the references of a given name and
 * kind contained in a given pool table.
 */
class ReferenceEnumeration implements Enumeration {

        public Object nextElement() {
                if (hasMoreElements()) {
                        // The line comes from pool.lines at the object's forward index.
                        ObjRef result = new ObjRef(entry.obj, pool.lines[entry.obj.forward]);
                        entry = entry.next();
                        return result;
                } else return null;
        }

        /**
         * Entries with the same short name are skipped when their kind or full name differs, and
         * full names compare by identity. An entry with a null scope ends the enumeration.
         */
        public boolean hasMoreElements() {
                while (entry.scope != null &&
                       (entry.obj.kind != kind ||
                        entry.obj.fullName() != name))
                entry = entry.next();
                return entry.scope != null;
        }

        public ReferenceEnumeration(Pool pool, Name name, int kind) {
                this.pool = pool;
                this.name = name;
                this.kind = kind;
                // The lookup is by short name, so the full-name filter is what picks the wanted
                // references.
                this.entry = pool.scope.lookup(Basic.shortName(name));
        }

        /** The referenced pool table.
         */
        Pool pool;

        /** The fully qualified reference name.
         */
        Name name;

        /** The reference kind.
         */
        int kind;

        /** The current symbol table entry.
         */
        ScopeEntry entry;
}
