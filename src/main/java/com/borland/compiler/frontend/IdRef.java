package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;

// superclass for identifier references such as Ident

public class IdRef extends AST {
    IdRef(int pos, int tag, Name name) {
        // The error name is compared by index. A reference to it gets tag 0, which Ident.attribute
        // turns into errObj.
        super(pos, (name != null && name.index == Basic.errorS.index) ? 0 : tag);
        this.name = name;
    }

    public Name name;
    public Obj obj;            // Might be Predef.errObj if there are errors.

    public void visit(Visitor v) { v._case(this); }

    // Returns the object through which a load or store from the given class
    // is done: either obj itself or a duplicate of it owned by that class.
    Obj resolveFor(Obj enclClass) {
        // For targets other than "1.1", a member owned by another class is accessed through a copy
        // owned by enclClass, except fields of owners with bit 0x200. For "1.1", a copy is made
        // only when the owner class is not accessible.
        if (!"1.1".equals(Proj.cur.target))
            return obj.owner != enclClass &&
                    (obj.kind != 4 || (obj.owner.modifiers & 0x200) == 0) ?
                    obj.dup((ClassObj) enclClass) : obj;
        else {
            if (TypeCodes.env != null)
                return !Attr.isClassAccessible(TypeCodes.env, (ClassObj) obj.owner) ? obj.dup((ClassObj) enclClass) : obj;
            else
                return obj;
        }
    }

    public Name fullName() {
        return name;
    }
}
