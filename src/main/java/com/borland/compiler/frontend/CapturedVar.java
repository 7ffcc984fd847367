package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

/**
 * One entry in a linked chain of captured variables. Each entry pairs an original local with its
 * proxy member in the class that captures it.
 */
class CapturedVar implements Constants {
//---- Data Members ----
    VarObj original;
    VarObj proxy;
    static int instanceCount = 0;
// Returns the type of a proxied variable that works in an outer class context.
// Handles the case of non-basic constants.
static Typ capturedType(VarObj original) {
    // A constant type maps to its non-constant base type, so the proxy does not carry the captured
    // value as a compile-time constant.
    if (original.typ.isConstant()) {
        switch (original.typ.tag) {
        case 10:
            return Proj.cur.booleanTyp;
        case 4:
            return Proj.cur.charTyp;
        case 2:
            return Proj.cur.byteTyp;
        case 5:
            return Proj.cur.shortTyp;
        case 6:
            return Proj.cur.intTyp;
        case 7:
            return Proj.cur.longTyp;
        case 8:
            return Proj.cur.floatTyp;
        case 9:
            return Proj.cur.doubleTyp;
        default:
            if (original.typ instanceof StringConst) {
                return Proj.cur.stringTyp;
            } else {
                return new Typ(original.typ.tag, original.typ.obj, original.typ.obj.name.index);
            }
        }
    } else return original.typ;
}
// Returns the name of a proxied variable.
static Name proxyName(VarObj original, ClassObj scope) {
    // Tries "val$x", then "val$x$1", "val$x$2", and so on, until the name is not found in the
    // class locals.
    String buffer = "val$".concat(String.valueOf(original.name));
    Name name = Name.fromString(buffer);
    for (int i = 1; scope.locals.lookup(name).scope != null; i++) {
        name = Name.fromString(buffer + "$" + i);
    }
    return name;
}
// Makes a proxy variable for a local or parameter.
static VarObj makeProxy(VarObj original, ClassObj scope) {
    VarObj proxy = new VarObj(262162,
                              proxyName(original, scope),
                              capturedType(original),
                              scope);
    // An adr of -1 means no slot has been assigned yet, the same as synthetic parameters.
    proxy.adr = -1;
    return proxy;
}
// Links.
CapturedVar next;

// This constructor creates a captured variable for
// <var>original</var>, and scope <var>scope</var>.
CapturedVar(VarObj original, ClassObj scope, CapturedVar next) {
    this.original = original;
    this.proxy = makeProxy(original, scope);
    this.next = next;
    instanceCount++;
}

// This method computes the chain length from this list element.
int chainLength() {
    int l = 1;
    for (CapturedVar p = this.next; p != null; p = p.next)
        l++;
    return l;
}
}
