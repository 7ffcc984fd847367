package com.borland.compiler.symtab;

/** A name pair of an owner name and an item name, usable as a
*   hashtable key.
*/
class NamePair extends Forwardable {

        Name ownerName; // The name of the owner.
        Name name;      // The item name.

        /**
         * The names compare by identity, so pairs match only when they hold the same Name objects.
         */
        public boolean equals(Object that) {
                return that instanceof NamePair &&
                    this.ownerName == ((NamePair)that).ownerName &&
                    this.name == ((NamePair)that).name;
        }

        /**
         * Owner index 2 and name index 5 give 2*41+5 = 87.
         */
        public int hashCode() {
                return ownerName.index * 41 + name.index;
        }

        NamePair(Name ownerName, Name name) {
                this.ownerName = ownerName;
                this.name = name;
        }
}
