/*
 * Represents this and super (tag 81) in two roles: as a value, and as an explicit constructor call
 * when attribute runs in mode 32. attribute chooses the target class, taking it from a qualifier
 * through resolveEnclosing and bind when one is present. It then checks for use during
 * initialisation and for illegal outer access. In mode 32 it resolves a constructor, first
 * prepending the outer instance type from resolveOuter for classes with modifier bit 0x4000000.
 * generate uses the constructor and targetClass left by attribute to select the constructor on the
 * receiver, or to push the receiver item.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/**
 * A tree node for this(...) or super(...)
 *
 */
public class Self extends AST {

    /** The encl. argument if this or super refers to an inner
     * class instance.
     */
    public AST encl;

    /** The constructor referred by this.
     */
    public Obj constructor;

    void print(int prec) {
        if (encl != null) {
            encl.print(11);
            System.out.print(".");
        }
        System.out.print(tag == 81 ? "super" : "this");
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Item generate() {
        // In expression-evaluation mode, a qualified this that is not a constructor call is
        // fetched by a helper from local slot 1 and the qualifier's flat name.
        if (Proj.cur.switches.evalExpr && constructor == null && tag == 80 && encl != null && encl instanceof IdRef ) {
            EvalCallEmitter.emitGetEnclosingThis(pos, LocalItem.create(pos, 1), ((IdRef)encl).obj.flatName());
            return Item.stackItem;
        } else {
            // Every other path requires encl to be null by the time code is generated.
            Basic.ensure(encl == null, "xpr1166");
            if (constructor != null) {
                return Item.getThis().select(pos, constructor);
            } else {
                return tag == 81 ? Item.getThis() : Item.getSuper();
            }
        }
    }

    /** The class that this or super refers to; for super, its superclass.
     */
    ClassObj targetClass;

    Typ attribute(final Env env, final int mode, Typ pt) {
        typ = Predef.errTyp; // reset type.
        constructor = null;
        // Outside mode 32 the qualifier names an enclosing class; in mode 32 it is the outer
        // instance expression attributed later, and the current class is the target.
        targetClass = (encl != null && mode != 32) ?
            resolveEnclosing(env, encl).obj : (ClassObj)env.enclClass.obj;
        // A target whose type tag is 0 skips every check, and typ stays errTyp.
        if (targetClass.typ.tag != 0) {
            // Naming the current class's this or super while inInit is set counts as a reference
            // before the superclass constructor has run.
            if (env.inInit && targetClass == ((ClassObj)env.enclClass.obj)) {
                Report.error(pos, CompilerErrors.referenceBeforeSuper, keyword());
            } else {
                if (Attr.isOuterAccess(env, targetClass, false)) {
                    String idn = keyword().toString();
                    if (encl != null)
                        idn = targetClass.fullname + "." + idn;
                    Report.error(pos, CompilerErrors.undefThis, idn);
                }
                if (tag == 81 && targetClass.superclass != null) {
                    targetClass = targetClass.superclass;
                }
                if (mode == 32) {
                    if (tag == 80 && encl != null) Report.error(pos, CompilerErrors.illegalThisQualification);
                    Env targetEnv = new Env(env, this);
                    targetEnv.inInit = true;
                    // The qualifier is attributed in a child env with inInit set, so a this inside
                    // it is rejected by the check above.
                    Typ localtyp = (encl == null) ? null : encl.attribute(targetEnv, 20, Predef.anyTyp);
                    Typ[] argTypes = pt.argTyps();
                    Typ outer = resolveOuter(env, localtyp);
                    // The outer instance type is prepended for lookup and dropped again from the
                    // resolved type, so argument types (int) are resolved as (outer, int) while
                    // typ reports (int).
                    if ((targetClass.modifiers & 0x4000000) != 0)
                        argTypes = Desugar.prependType(outer, argTypes);
                    constructor = Attr.resolveConstructor(pos, targetClass, env, argTypes);
                    if ((targetClass.modifiers & 0x4000000) != 0 && constructor.kind == 8) {
                        FunTyp ti = (FunTyp)constructor.typ;
                        typ = FunTyp.make(Desugar.dropFirst(ti.argtyps), ti.restyp, ti.thrown);
                    } else
                        typ = constructor.typ;
                } else {
                    // As a value, the node must be allowed in mode 20 and must be assignable to
                    // pt.
                    if (Attr.requireKindSubset(pos, 20, mode)) typ = Attr.checkAssignable(pos, targetClass.typ, pt);
                }
            }
            // Qualified forms mark the compilation unit as attributed.
            if (encl != null) env.toplevel.attributed = true;
        }
        return typ;
    }

    /**
     * Binds a qualifier prefix to the given enclosing class object.
     */
    void bind(AST encl, Obj cl) {
        // Used by resolveEnclosing for A.B.this: prefix A must carry the name of B's owner,
        // compared by name index, and then receives cl as its symbol. Only Ident and Select
        // prefixes are accepted.
        if (encl == null) return;
        if (cl == null) Report.error(pos, CompilerErrors.notFound, ((IdRef)encl).name);
        switch (encl.tag) {
        case 1:
        case 2:
            if (((IdRef)encl).name.index != cl.name.index)
                Report.error(pos, CompilerErrors.notFound, ((IdRef)encl).name);
            ((IdRef)encl).obj = cl;
            break;
        default:
            Report.error(pos, CompilerErrors.invalidTypeExpression);
        }
    }

    /**
     * Resolves the qualifier of a qualified this or super to an enclosing class.
     */
    Typ resolveEnclosing(final Env env, AST encl) {
        AST struct = null;
        Name name;
        switch (encl.tag) {
            case 1:
                name = ((Ident)encl).name;
                break;
            case 2:
                name = ((Select)encl).name;
                struct = ((Select)encl).struc;
                break;
            default:
                Report.error(pos, CompilerErrors.invalidTypeExpression);
                return Predef.errTyp;
        }
        
        if (env.enclClass != null) {
            // Walks outward through the outer links and matches only the last name component
            // against each enclosing class's simple name, so the innermost class with that name
            // wins. The prefix is then checked against that class's owner by bind.
            for (Env env1 = env; env1 != null && env1.enclClass != null; env1 = env1.outer) {
                if (env1.enclClass.obj.name.index == name.index) {
                    ((IdRef)encl).obj = env1.enclClass.obj;
                    bind(struct, env1.enclClass.obj.owner);
                    return encl.typ = env1.enclClass.obj.typ;
                }
            }
        }
        Report.error(pos, CompilerErrors.notEnclosingClass, name);
        return Predef.errTyp;
    }

    private Typ resolveOuter(final Env env, Typ localtyp) {
        // For an inner target, it finds the class enclosing the target's owner. Without a
        // qualifier, it walks outward from the current class to the first kind 2 class that
        // subclasses it, then builds and attributes a qualified this for that class and stores it
        // in encl. With a qualifier, the qualifier's type must subclass that class.
        if (targetClass.isInner()) {
            ClassObj closureObj = targetClass.owner.enclClass();
            if (localtyp == null) {
                Obj explicit = env.enclClass.obj;
                Obj outerfn = explicit.owner.enclClass();
                while (outerfn.kind == 2 && !outerfn.subclass(closureObj)) outerfn = outerfn.owner.enclClass();
                if (outerfn.kind == 2) {
                    AstFactory maker = new AstFactory(pos);
                    encl = maker.newSelf(80, maker.classRef((ClassObj)outerfn));
                    return encl.attribute(env, 20, Predef.anyTyp);
                } else {
                    Report.error(pos, CompilerErrors.enclosingNotInScope, closureObj, targetClass);
                }
            } else if (!localtyp.obj.subclass(closureObj)) {
                Report.error(pos, CompilerErrors.incompatibleTypes, localtyp.obj, closureObj);
            }

        } else if (localtyp != null) {
            // A qualifier on a target that is not inner is an error; every path other than the
            // synthesized qualifier returns errTyp.
            Report.error(pos, CompilerErrors.illegalQualNotInner, targetClass);
        }
        return Predef.errTyp;
    }

    private String keyword() {
        return tag == 81 ? "super" : "this";
    }

    Self(int pos, int tag, AST encl) {
        super(pos, tag);
        this.encl = encl;
    }
}
