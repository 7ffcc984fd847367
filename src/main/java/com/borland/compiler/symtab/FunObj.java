package com.borland.compiler.symtab;

import com.borland.compiler.frontend.Attr;
import com.borland.compiler.util.Hashtable;

/** Class FunObj represents methods and operators.
 */
public class FunObj extends Obj {

    /** The generated code of this function.
     */
    public Code    code = null;

    /** Make a duplicate of this function for the given owner.
     */
    public Obj dup(ClassObj owner) {
        // Within its own owner, the function is returned as is.
        if (owner == this.owner) return this;
        if (owner.duplicates == null) owner.duplicates = new Hashtable(31);
        FunObj dup = (FunObj)owner.duplicates.get(this);
        if (dup == null) {
            // One alias is cached per owner and function. realOwner() is passed so that aliasing
            // an alias keeps the first real owner.
            dup = new FunAlias(modifiers, name, typ, owner, realOwner());
            owner.duplicates.put(this, dup);
        }
        return dup;
    }

    /** Find the first overridden method.
     */
    public FunObj overridden() {
        // Walks the entries with this name until one with a null scope ends the chain. Returns
        // null when nothing qualifies.
        ScopeEntry e = ((ClassObj)owner).locals.lookup(name, 0);
        while (e.scope != null) {
            if (overrides(e.obj)) {
                return (FunObj)e.obj;
            } else {
                e = e.next(pos);
            }
        }
        return null;
    }

    /** Does this function override f?
    */
    public boolean overrides(Obj f) {
        return
            this != f &&
            // f must be a function
            f.kind == 8 &&
            // f must not carry modifier bit 2
            (f.modifiers & 2) == 0 &&

            // f must carry modifier bits 1 or 4, or be inherited by this owner
            ((f.modifiers & 5) != 0 ||
            Attr.isInherited(f.owner, (ClassObj)owner)) &&

            // arguments are the same
            Typ.sametypes(((FunTyp)typ).argtyps, ((FunTyp)f.typ).argtyps) &&

            // constructors never override anything
            !isConstructor() &&

            // class initializers never override anything
            f.name != Basic.clinitS;
    }

    /** Is this function called in a virtual manner?
    */
    public boolean callVirtual() {
        // Requires all of modifier bits 0x1a to be clear. Constructors are never called virtually.
        return
            (modifiers & 0x1a) == 0 &&
            name != Basic.initS;
    }

    /** Is this function declared in a virtual manner?
    */
    public boolean declareVirtual() {
        // Same as callVirtual but only checks bits 0xa.
        return
            (modifiers & 0xa) == 0 &&
            name != Basic.initS;
    }

    /** Is this a constructor?
    */
    public boolean isConstructor() {
        return name == Basic.initS;
    }

    public String toString() {
        String text = "";
        if (name == null) {
            text = "<method>";
        } else {
            if (isConstructor() && owner != null) {
                text = "constructor "+owner.name;
            } else if ((modifiers & 0x100000)!=0) {
                text = "body of "+owner;
            } else {
                text = "method "+name;
            }
        }
        if (typ instanceof FunTyp) {
            FunTyp funTyp = (FunTyp)typ;
            text = text + "("+Basic.toString(funTyp.argtyps)+")";
        }
        return text;
    }

    /** Create a new function object.
     */
    public FunObj(int modifiers, Name name, Typ typ, Obj owner) {
        super(modifiers, 8, name, typ, owner);
    }
}
