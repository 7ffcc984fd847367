package com.borland.compiler.symtab;

/** A function alias is inserted as a member of a class that inherits a
 *  method.
 */
public class FunAlias extends FunObj {

    /** The real owner of this alias.
     */
    Obj     aliasOwner;

    /**
     * Returns the owner recorded at creation, not the class that holds this alias.
     */
    public Obj realOwner() {
        return aliasOwner;
    }

    public FunAlias(int modifiers, Name name, Typ typ, Obj owner, Obj aliasOwner) {
        super(modifiers, name, typ, owner);
        this.aliasOwner = aliasOwner;
    }
}
