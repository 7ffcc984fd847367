/*
 * Models a dotted selection struc.name, including X.class. attribute types the qualifier with a
 * mode derived from the caller's, then resolves name according to the qualifier type's tag: as a
 * type under tag 20, as a member under tags 11 and 13, as a null dereference under 15, and as an
 * error otherwise. It also checks static access, assignment to variables with bit 0x10 and
 * deprecation. generate relies on the obj and typ that attribute sets. classLiteral builds
 * synthetic trees for X.class, either Wrapper.TYPE or Class.forName with a name string.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

/**
 * A tree node for field selections struc.NAME.
 * Also used for .this and .super selections,
 * where name = THIS or SUPER.
 */
public class Select extends IdRef {

    static Name separator = Name.fromString(".");

    /** The selected expression */
    public AST struc;

    /** Print out function.
     *  @param prec The precedence of enclosing expression.
     * */
    void print(int prec) {
        struc.print(11);
        System.out.print("." + name);
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    /**
     * Joiner used by fullName.
     */
    static Name dot = Name.fromString(".");

    /** Returns full name of select-expression
     */
    public Name fullName() {
        // Recursion builds the name from the left: for a.b.c it yields a, then a.b, then a.b.c,
        // and a null from any qualifier makes the whole result null.
        Name strucname = struc.fullName();
        if (strucname == null) return null;
        else return strucname.append(dot).append(name);
    }

    Item generate() {
        Item item1;
        // For X.class, the synthetic tree from classLiteral is generated if its type tag is 11;
        // otherwise opcode 1, aconst_null, is pushed.
        if (name == Basic.classS) {
            AST classLiteral = classLiteral(pos, struc.typ);
            if (classLiteral.typ.tag == 11) {
                item1 = classLiteral.generate();
            } else {
                TypeCodes.emitOpAuto(1);
                item1 = Item.stackItem;
            }
        } else if (typ.isConstant()) {
            Item item;
            item = ConstItem.of(typ.constValue());
            return item;
        } else if (obj.typ.isConstant()) {
            struc.genLoad();
            item1 = ConstItem.of((typ = obj.typ).constValue());
        } else if (obj.kind == 2) {
            Basic.ensure(obj.typ.tag != 20, "xpr1046");
            // Skips loading only when the qualifier is an Ident or Select whose symbol is null or
            // of kind 1; short-circuiting means the IdRef cast is reached only for those two tags.
            if (struc.tag != 2 && struc.tag != 1
                || ((IdRef)struc).obj != null && ((IdRef)struc).obj.kind != 1) {
                struc.genLoad();
            }
            return Item.staticItem;
        } else if (obj == Proj.cur.lengthVar) {
            struc.genStore();
            if ( Proj.cur.switches.evalExpr ) {
                EvalCallEmitter.emitGetArrayLength(pos, Item.stackItem);
            } else {
                TypeCodes.emitOpAuto(190);
            }
            item1 = Item.stackItem;
        } else {
            // Any other member: the qualifier's item is generated, then the member is selected
            // after resolveFor adapts the symbol to the qualifier's class.
            item1 = struc.generate().select(pos, resolveFor(struc.typ.obj));
        }
        return item1;
    }

    static Name javaPkg = Name.fromString("java");
    static Name langPkg = Name.fromString("lang");
    static Name typeName = Name.fromString("TYPE");
    static Name classClassName = Name.fromString("Class");
    static Name forNameName = Name.fromString("forName");

    /** Generate the runtime code for class literals.
     */
    static AST classLiteral(int pos, Typ clazz) {
        AST javaref = new Ident(pos, javaPkg);
        Select javalangref = new Select(pos, javaref, langPkg);
        Name refName = Proj.cur.boxedName[clazz.tag];
        if (refName != null) {
            Select bssel;
            try {
                ClassObj cl = Proj.cur.classfile.load(refName);
                bssel = new Select(pos, javalangref, refName);
                bssel.obj = cl;
                bssel.typ = cl.typ;
                Select typesel = new Select(pos, bssel, typeName);
                typesel.obj = Attr.findIn(cl, typeName);
                // Only a field (kind 4) named TYPE is accepted; anything else falls through to the
                // error node.
                if (typesel.obj.kind == 4) {
                    typesel.typ = typesel.obj.typ;
                    return typesel;
                }
            } catch (LoadError ex) {
                Report.error(pos, CompilerErrors.cannotAccessClass,
                             CompilerErrors.classString.getMessage(), refName, ex.getMessage());
            }
        } else {
            StringConst sc = StringConst.make(11, ClassFile.xClassName(clazz).toString().replace('/', '.'));
            AST lit = new Literal(pos, 95, sc);
            lit.typ = sc;
            Select clsel = new Select(pos, javalangref, classClassName);
            clsel.obj = Proj.cur.classClass;
            clsel.typ = clsel.obj.typ;
            Select forNamesel = new Select(pos, clsel, forNameName);
            forNamesel.obj = Attr.findIn(Proj.cur.classClass, forNameName, Proj.cur.stringTyp);
            // Only a method (kind 8) counts as forName; the Apply is built already typed as Class.
            if (forNamesel.obj.kind == 8) {
                forNamesel.typ = forNamesel.obj.typ;
                return new Apply(pos, forNamesel,  new ASTS(lit), Proj.cur.classTyp);
            }
        }
        error.typ = Predef.errTyp;
        return error;
    }

    Typ attribute(Env env, int mode, Typ pt) {
        // Cleared so that, unless the member branch sets a captured type, the final check uses the
        // symbol's own type.
        typ = null;
        Env tempEnv;
        // A node with tag 0 receives the error symbol without any lookup.
        if (tag == 0) {
            obj = Predef.errObj;
        }
        else if (name == Basic.classS) {
            Typ strucInfo = struc.attribute(env, 2, Predef.anyTyp);
            // The qualifier is attributed in mode 2, a new VarObj of the Class type is built from
            // its type's class symbol, and the compilation unit is marked attributed.
            obj = new VarObj(262169, Basic.classS, Proj.cur.classTyp, strucInfo.obj);
            tempEnv = env;
            tempEnv.toplevel.attributed = true;
            if (Proj.cur.switches.genXref && strucInfo.tag == 11) {
                ((ClassObj)tempEnv.enclClass.obj).refFinal(obj);
            }
        } else {
            // Maps the caller's mode bits onto the qualifier's: bit 1 is kept, bit 2 becomes 3,
            // and any higher bit adds 0x16; for example, mode 4 gives 0x16 and mode 6 gives 3|0x16
            // = 0x17.
            int localmode = 0;
            if ((mode & 1) != 0) localmode |= 1;
            if ((mode & 2) != 0) localmode |= 3;
            if ((mode & ~3) != 0) localmode |= 0x16;
            Typ strucInfo = struc.attribute(env, localmode, Predef.anyTyp);
            ClassObj c = strucInfo.obj;
            switch (strucInfo.tag) {
            case 20:
                obj = Attr.resolveType(pos, c, name, env, mode);
                // Kinds of 256 or more signal a failed lookup and are replaced by checkResolved,
                // which reports it under the full name.
                if (obj.kind >= 256) {
                    obj = Attr.checkResolved(obj, pos, Obj.formFullName(name, c));
                }
                break;
            case 11:
            case 13:
                c.complete(pos);
                Attr.completeSupertypes(pos, c);
                tempEnv = env;
                Obj strucObj = null;
                // tempEnv is the same object as env, so inCtor is set on the shared environment
                // when the qualifier is an identifier naming a kind 2 symbol or is a super node
                // (tag 81).
                if (struc.tag == 1 || struc.tag == 2) {
                    strucObj = ((IdRef)struc).obj;
                    if (strucObj.kind == 2) {
                        tempEnv.inCtor = true;
                    }
                }
                else if (struc.tag == 81) {
                    tempEnv.inCtor = true;
                }
                obj = Attr.resolveMember(pos, c, name, env, mode, pt.argTyps());
                if (obj.kind >= 256) {
                    obj = Attr.reportResolveError(obj, pos, c, name, pt.argTyps());
                }
                // While the flag is set, members without modifier bit 8 are checked: abstract use
                // through super, and static context for other members. The flag is then cleared so
                // it does not affect later attribution on the same env.
                if (tempEnv.inCtor) {
                    if ((obj.modifiers & 8) == 0) {
                        if (struc.tag == 81) {
                            Attr.checkNotAbstract(pos, obj);
                        } else if (obj.kind == 4) {
                            if (tempEnv.isStatic) {
                                Attr.checkStaticRef(pos, obj);
                            } else {
                                Report.error(pos, CompilerErrors.staticRef, obj);
                            }
                        } else {
                            Attr.checkStaticRef(pos, obj);
                        }
                    }
                    tempEnv.inCtor = false;
                }
                // Variables get their captured type unless the qualifier is a bare Ident or Select
                // whose symbol is kind 2; in that case typ stays null and the declared type is
                // used.
                if (obj.kind == 4) {
                    VarObj v = (VarObj)obj;
                    if (struc.tag == 2 || struc.tag == 1) {
                        if (struc.tag == 2 && ((Select)struc).obj.kind == 2
                            || struc.tag == 1 && ((Ident)struc).obj.kind == 2) {
                        } else typ = CapturedVar.capturedType(v);
                    } else {
                        typ = CapturedVar.capturedType(v);
                    }
                    Attr.evalInitializer(v);
                    // For a variable with bit 0x10, assignment (mode 4) is an error when it is
                    // locally bound, or when the qualifier is not a this node (tag 80) and its
                    // symbol is null or kind 2. Otherwise, with cross-referencing on, a constant
                    // from another class other than the root class is recorded.
                    if ((v.modifiers & 0x10) != 0) {
                        if (mode == 4 && (struc.tag != 80 && (strucObj == null || strucObj.kind == 2) || Attr.isLocallyBound(env, v))) {
                            Report.error(pos, CompilerErrors.finalCannotBeAssigned, v);
                        } else if (Proj.cur.switches.genXref &&
                            v.typ.isConstant() &&
                            v.owner.kind == 2 &&
                            v.owner != Proj.cur.rootClass &&
                            v.owner != env.enclClass.obj) {
                            ((ClassObj)env.enclClass.obj).refFinal(obj);
                      }
                    }
                }
                break;
            case 15:
                Report.error(pos, CompilerErrors.nullDeref);
                obj = Predef.errObj;
                break;
            default:
                Attr.requireObjectType(pos, strucInfo);
                obj = Predef.errObj;
                break;
            }
            // Any symbol carrying bit 0x10000 produces a deprecation warning, whichever branch
            // resolved it.
            if ((obj.modifiers & 0x10000) != 0) {
                Attr.warnDeprecated(pos, obj, CompilerErrors.isDeprecatedWarning);
            }
        }
        // Final check against the expected type pt; the captured type is used when one was set,
        // and the symbol's type otherwise.
        typ = Attr.checkAssignable(pos, typ == null ? obj.typ : typ, pt);
        return typ;
    }

    public Select(int pos, AST struc, Name name) {
        super(pos, 2, name);
        this.struc = struc;
    }
}
