/*
 * Yields an ObjRef for each Obj held in the pool's slots, pairing it with the line number stored
 * at the same index. hasMoreElements skips slots that are not Obj and leaves index on the next
 * Obj, and nextElement relies on that. A null pool yields nothing.
 */
package com.borland.compiler.symtab;

import java.util.Enumeration;

/**
 * An enumeration of all references contained in a given
 * pool table.
 */
class PoolReferenceEnumeration implements Enumeration {

        public Object nextElement() {
                if (hasMoreElements()) {
                        ObjRef result = new ObjRef((Obj)pool.pool[index], pool.lines[index]);
                        index++;
                        return result;
                } else return null;
        }

        public boolean hasMoreElements() {
                if (pool != null) {
                        while (index < pool.pp) {
                                if (pool.pool[index] instanceof Obj) return true;
                                index++;
                        }
                }
                return false;
        }

        public PoolReferenceEnumeration(Pool pool) {
                this.pool = pool;
                // Scanning starts at slot 1 and stops before pool.pp, so slot 0 is never examined.
                index = 1;
        }

        /** The referenced pool table.
         */
        Pool pool;

        /** The current pool index.
         */
        int index;
}
