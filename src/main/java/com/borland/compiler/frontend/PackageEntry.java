package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.util.Hashtable;

/** Host class for classes in a specific package.
 */
class PackageEntry {

    // public methods.......................................................................

    public String toString() {
        // Throws if name is still unset.
        return name.toString();
    }

    // public instance fields...............................................................


    Hashtable classes;

    /** Subpackages of this package.
     */
    Hashtable subPackages;

    /**
     * Name of this package.
     */
    Name name;

    long stamp;

    int count;

}
