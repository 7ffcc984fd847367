/*
 * Pairs a Name with an integer fingerprint and renders both as text.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;

class MemberSignature {
    Name name;
    int fingerprint;

    public String toString() {
        return name.toString() + " (" + "fprint: " + fingerprint + ")";
    }
}
