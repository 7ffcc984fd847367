/*
 * A variable copy that records, beside its owner, the object that realOwner reports; VarObj.dup
 * creates these for importing classes.
 */
package com.borland.compiler.symtab;

public
class VarAlias
    extends VarObj
{
        public Obj        realOwner()         { return realOwner; }

        public VarAlias (int access, Name name, Typ typ, Obj owner, Obj realOwner)
        {
                super(access, name, typ, owner);
                this.realOwner = realOwner;
        }

    Obj realOwner;
}
