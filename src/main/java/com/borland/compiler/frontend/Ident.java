package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

// simple or local identifier

public class Ident extends IdRef {

    static int seq;

    public Ident(Name name) {
        this(0, name);
    }

    public Ident(int pos, Name name) {
        super(pos, 1, name);
    }

    // Class from which a member of a class was referenced; set during
    // attribution and used when generating code for a non-static member.
    Obj enclosingOwner;

    void print(int indent) {
        System.out.print(name);
    }

    public void visit(Visitor v) { v._case(this); }

    ////////// Code Generation

    Item generate() {
        if (typ.isConstant())
            return ConstItem.of(typ.constValue());
        else if (typ.tag == 15) {
            if (Proj.cur.switches.evalExpr) {
                LocalItem.create(pos, 1).load(Proj.cur.objectTyp);
                TypeCodes.emitOpAuto(1); // aconst_null
                Item evalItem = Item.stackItem.select(pos, EvalCallEmitter.findEvalMethod(typ, pos));
                evalItem.invoke();
            } else {
                TypeCodes.emitOpAuto(1); // aconst_null
            }
            return Item.stackItem;
        } else if (obj.kind == 2) {
            return Item.staticItem;
        } else if (obj.owner.kind == 8) {
            VarObj vobj = (VarObj) obj;
            return LocalItem.createNamed(pos, vobj.adr, vobj.name);
        } else if (obj.owner.kind == 2) {
            Item member;
            if ((obj.modifiers & 8) == 0) {
                // An instance member referenced from a class other than its owner is accessed
                // through resolveFor.
                if (enclosingOwner != null && enclosingOwner != obj.owner)
                    member = Item.getSuper().select(pos, resolveFor(enclosingOwner));
                else
                    member = Item.getSuper().select(pos, obj);
            } else {
                // Static field
                member = Item.staticItem.select(pos, obj);
            }
            // Set flag 2 where flag 4 is set
            if (member instanceof MemberItem && (((MemberItem) member).flags & 4) != 0) {
                ((MemberItem) member).flags |= 2;
            }
            return member;
        } else
            throw new CompilerError("gen");
    }

    Item genAddr() {
        if (obj.owner.kind == 8) {
            VarObj vobj = (VarObj) obj;
            return LocalItem.createNamed(pos, vobj.adr, vobj.name);
        } else if (obj.owner.kind == 2) {
            // Unlike generate, this always selects obj itself and never uses resolveFor.
            Item member = ((obj.modifiers & 8) != 0 ? Item.staticItem : Item.getSuper()).select(pos, obj);
            // Set flag 2 where flag 4 is set
            if (member instanceof MemberItem && (((MemberItem) member).flags & 4) != 0)
                ((MemberItem) member).flags |= 2;
            return member;
        } else
            throw new CompilerError("gen");
    }

    ////////// Type attribution

    Typ attribute(Env env, int mode, Typ protoT) {
        if (tag == 0)
            obj = Predef.errObj;
        else {
            obj = Attr.resolveIdentifier(pos, name, env, mode, protoT.argTyps());
            Env symEnv = env;
            // Report members hidden by declarations in enclosing scopes.
            if ((obj.kind & 0xe) != 0 && obj.owner.kind == 2 &&
                    obj.owner != Proj.cur.rootClass && env.enclClass != null &&
                    env.enclClass.obj.owner.kind != 1) {
                Env env2;
                // Walks outward to the environment whose class supplies the member, or to the
                // outermost one.
                for (env2 = env; env2.outer != null && !env2.enclClass.obj.subclass(obj.owner); env2 = env2.outer)
                    ;
                symEnv = env2;
                // From there outward, each scope and enclosing class is checked. The loop stops at
                // the first hiding error, so at most one is reported.
                if (env2 != null && env2.enclClass != null && env2.enclClass.obj != obj.owner) {
                    do {
                        env2 = env2.outer;
                    } while (env2 != null &&
                            (env2.scope == null || checkHiding(pos, obj, env2.scope)) &&
                            (env2.enclClass == null ||
                                    checkHiding(pos, obj, ((ClassObj) env2.enclClass.obj).locals)));
                }
            }
            // Remember the referencing class for code generation, when it inherits the member.
            if (obj.owner.kind == 2 && (obj.kind & 0xc) != 0 && env.enclClass.obj.subclass(obj.owner))
                enclosingOwner = env.enclClass.obj;
            // Non-static members of a class.
            if ((obj.modifiers & 8) == 0 && obj.owner.kind == 2) {
                if (Attr.needsOuterThis(env, obj))
                    obj = Attr.checkStaticRef(pos, obj);
                else if (symEnv.inInit)
                    Report.error(pos, CompilerErrors.referenceBeforeSuper, obj);
            }
            // Warn about use of deprecated obj.
            if ((obj.modifiers & 0x10000) != 0)
                Attr.warnDeprecated(pos, obj, CompilerErrors.isDeprecatedWarning);
            // Check if variables are used legally.
            if (obj.kind == 4) {
                VarObj vobj = (VarObj) obj;
                // A variable still at adr -2 that is used in a field initializer of its own class,
                // with the same static-ness, is a forward reference.
                if (vobj.adr == -2 && env.enclMeth == null && env.scope.owner != null &&
                        vobj.owner == env.scope.owner.enclClass() &&
                        (vobj.modifiers & 8) != 0 == env.isStatic) {
                    Report.error(pos, CompilerErrors.illegalForwardRef);
                }
                Attr.evalInitializer(vobj);
                // check that final variables are not assigned
                if ((vobj.modifiers & 0x10) != 0) {
                    if (mode == 4 && Attr.isLocallyBound(env, vobj))
                        Report.error(pos, CompilerErrors.finalCannotBeAssigned, vobj);
                    else if (Proj.cur.switches.genXref && vobj.typ.isConstant())
                        if (vobj.owner.kind == 2 && vobj.owner != Proj.cur.rootClass &&
                                vobj.owner != env.enclClass.obj)
                            ((ClassObj) env.enclClass.obj).refFinal(obj);
                }
                // Local variables used outside their own scope must be final.
                if (vobj.owner.kind != 2 && vobj.owner != env.scope.owner &&
                        (vobj.modifiers & 0x80000) == 0) {
                    // Mark the variable so the check is done only once
                    vobj.modifiers |= 0x80000;
                    if ((vobj.modifiers & 0x10) == 0)
                        Report.error(pos, CompilerErrors.needsToBeFinal, vobj);
                }
            }
        }
        // This runs even on the error path, with errObj's type.
        typ = Attr.checkAssignable(pos, obj.typ, protoT);
        return typ;
    }

    // Check whether dcl hides a declaration of the same kind owned by s.
    // If one is found, produce an error message and return false.
    // Otherwise, return true.
    static boolean checkHiding(int pos, Obj dcl, Scope s) {
        // Only entries owned by the scope's own owner, of the same kind but with a different
        // owner, count. Type hiding is reported only when that owner's kind is not 1.
        for (ScopeEntry e = s.lookup(dcl.name, pos); e.scope != null; e = e.next(pos)) {
            if (e.obj.owner != dcl.owner && e.obj.kind == dcl.kind && e.obj.owner == s.owner) {
                if (dcl.kind == 2) {
                    if (e.obj.owner.kind != 1)
                        Report.error(pos, CompilerErrors.hidingTypeInheritance, dcl.name, dcl.owner, e.obj.location());
                } else
                    Report.error(pos, CompilerErrors.hidingInheritance, dcl, dcl.owner, Attr.kindName(dcl.kind), e.obj.location());
                return false;
            }
        }
        return true;
    }

    ////////// Other useful stuff

    Ident(int pos, Name name, Obj obj) {
        // Used for identifiers that are already resolved. The type is copied from obj without
        // attribution.
        this(pos, name);
        this.obj = obj;
        this.typ = obj.typ;
    }
}
