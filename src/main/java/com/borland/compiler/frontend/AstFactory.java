/*
 * Builds attributed syntax trees for synthesized code: class, method and constructor definitions,
 * variable definitions, references, casts, literals, throws and returns. Most node builders stamp
 * the mutable pos field onto each new node, so a caller sets the position with swapPos, builds,
 * and restores the old value; owner is swapped the same way with swapOwner. Types become trees in
 * two ways: typeExpr gives attributed trees whose typ is set, while typeTree gives plain name
 * trees. The definition builders also create the Env and Scope chain for each new class or method.
 * Static helpers copy or join AST and VarDef arrays.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.LinkedList;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Queue;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.Strings;

class AstFactory implements Constants {
    // Util
    static AST[] toArray(Queue q) {
        // Reads exactly q.length() heads from the q.elems cons list, so the list must hold at
        // least that many AST nodes.
        AST[] a = new AST[q.length()];
        LinkedList elems = q.elems;
        for (int i = 0; i < a.length; i++) {
            a[i] = (AST)elems.head;
            elems = elems.tail;
        }
        return a;
    }

    /**
     * Always allocates a new array one longer, with defn last: [a, b] plus c gives [a, b, c], and
     * defs is not modified.
     */
    static VarDef[] append(VarDef[] defs, VarDef defn) {
        VarDef[] a = new VarDef[defs.length + 1];
        copyAppend(defs, defn, a);
        return a;
    }

    /**
     * Always allocates a new array with defn in slot 0, followed by the elements of defs.
     */
    static VarDef[] prepend(VarDef defn, VarDef[] defs) {
        VarDef[] a = new VarDef[1 + defs.length];
        copyPrepend(defn, defs, a);
        return a;
    }

    /**
     * Unlike append and prepend, returns one of its arguments itself, not a copy, when the other
     * is empty; a caller that changes the result may change that argument.
     */
    static VarDef[] concat(VarDef[] first, VarDef[] second) {
        if (first.length == 0)
            return second;
        if (second.length == 0)
            return first;
        VarDef[] a = new VarDef[first.length + second.length];
        copyConcat(first, second, a);
        return a;
    }

    static AST[] append(AST[] args, AST arg) {
        AST[] a = new AST[args.length + 1];
        copyAppend(args, arg, a);
        return a;
    }

    static AST[] prepend(AST arg, AST[] args) {
        AST[] a = new AST[1 + args.length];
        copyPrepend(arg, args, a);
        return a;
    }

    /**
     * Same sharing rule as the VarDef overload: an empty side makes the other argument the result.
     */
    static AST[] concat(AST[] first, AST[] second) {
        if (first.length == 0)
            return second;
        if (second.length == 0)
            return first;
        AST[] a = new AST[first.length + second.length];
        copyConcat(first, second, a);
        return a;
    }

    /**
     * concat must have length first.length + 1; second goes into the last slot.
     */
    static void copyAppend(Object[] first, Object second, Object[] concat) {
        System.arraycopy(first, 0, concat, 0, first.length);
        concat[first.length] = second;
    }

    /**
     * concat must have length second.length + 1; second is shifted one slot right.
     */
    static void copyPrepend(Object first, Object[] second, Object[] concat) {
        concat[0] = first;
        System.arraycopy(second, 0, concat, 1, second.length);
    }

    /**
     * concat must hold both arrays; second starts at index first.length, e.g. lengths 2 and 3 fill
     * slots 0–1 and then 2–4.
     */
    static void copyConcat(Object[] first, Object[] second, Object[] concat) {
        System.arraycopy(first, 0, concat, 0, first.length);
        System.arraycopy(second, 0, concat, first.length, second.length);
    }

    /**
     * Position given to nodes built by the helpers below; treeCast and typedCast use the cast
     * tree's own pos instead.
     */
    int pos;
    AstFactory() { this(0); }
    AstFactory(int pos) {
        this.pos = pos;
        owner = null;
        topLevel = null;
    }
    Obj owner;
    /**
     * Returns the previous owner so the caller can put it back once the nested code is built.
     */
    Obj swapOwner(Obj newOwner) {
        Obj oldOwner = owner;
        owner = newOwner;
        return oldOwner;
    }
    /**
     * Typical use: int old = swapPos(p); build nodes at p; swapPos(old).
     */
    int swapPos(int newPos) {
        int oldPos = pos;
        pos = newPos;
        return oldPos;
    }
    static final Name initName = Name.fromString("<init>");
    TopLevel topLevel;
    /**
     * Shared factory starting at pos 0; its pos and owner are mutable, so every user of instance
     * sees the others' swaps.
     */
    static AstFactory instance = new AstFactory();

    static final Name thisName = Name.fromString("this");
    static final Name outerThisPrefix = Name.fromString("this$");

    /**
     * A result type with tag 12 turns e into an Exec statement rather than a Return; unlike
     * returnFrom, the node gets no typ or funDef.
     */
    AST returnOrExec(AST e, Typ resTyp) {
        if (resTyp.tag == 12)
            return execOf(e);
        else
            return returnOf(e);
    }

    /**
     * True when o has no owner, its owner is unnamed or named Obj.EmptyS, or the owner has kind 8;
     * such symbols are written as a bare Ident.
     */
    boolean isOwnerless(Obj o) {
        return o.owner == null ||
            o.owner.name == null ||
            o.owner.name == Obj.EmptyS ||
            o.owner.kind == 8;
    }

    /**
     * The name Ident is built without the factory pos. When env is given, v goes into its scope
     * only if absent, so repeat calls do not add duplicates.
     */
    VarDef varDef(VarObj v, AST init, Env env) {
        VarDef def = varDef(new Ident(v.name), v.modifiers,
                            typeExpr(v.typ), init);
        def.typ = Proj.cur.voidTyp;
        def.obj = v;
        def.localEnv = env;
        if (env != null)
            env.scope.enterIfAbsent(v);
        return def;
    }

    /**
     * Keeps only bits 0x600 of the class modifiers and leaves out the superclass reference when
     * bit 0x200 is set.
     */
    ClassDef classDef(ClassObj cls, Env localEnv) {
        Block body = new Block(cls.pos, new ASTS());
        ClassDef def = new ClassDef(cls.pos, new Ident(Basic.shortName(cls.flatname)),
                                    cls.modifiers & 0x600,
                                    (cls.modifiers & 0x200) != 0 ? null : qualifiedRef((Obj)cls.superclass),
                                    new ASTS(), body);
        def.typ = Proj.cur.voidTyp;
        def.obj = cls;
        // The class Env uses cls.locals as its scope and records localEnv as the outer Env.
        def.localEnv = new Env(localEnv, def, cls.locals);
        def.localEnv.enclClass = def;
        def.localEnv.outer = localEnv;
        def.localEnv.isStatic = false;
        def.localEnv.inInit = false;
        def.headerScope = new Scope(null, null);
        // A kind-8 FunObj is created for the class initializer, taking no arguments, returning
        // void and owned by cls.
        def.clinit =
            new FunObj(8, Basic.clinitS,
                       FunTyp.make(new Typ[0], Proj.cur.voidTyp, null),
                       cls);
        def.clinit.pos = cls.pos;

        // The body Env works on a duplicate of the class scope; leave() is then called on that
        // copy only, the same pattern methodDef uses.
        body.localEnv = new Env(def.localEnv, body);
        body.localEnv.scope = def.localEnv.scope.duplicate();
        body.localEnv.scope.leave();
        return def;
    }
    /**
     * The constructor name (checked by identity against initName) gets a null return type tree.
     * Parameters come from paramDefs as x$0, x$1, and so on.
     */
    FunDef methodDef(FunObj function, AST[] body, Env env) {
        FunDef def =
            funDef(new Ident(function.name), function.modifiers,
                   function.name == initName ? (AST) null : typeExpr(function.typ.resTyp()),
                   paramDefs(function.typ.argTyps(), function),
                   typeExprs(TypSet.elems(function.typ.thrownExcs())),
                   body);
        def.typ = Proj.cur.voidTyp;
        def.obj = function;

        def.localEnv = new Env(env, def);
        def.localEnv.outerMeth = def;
        def.localEnv.enclMeth = def;
        // The method is static if its enclosing Env is static or bit 8 of its modifiers is set.
        def.localEnv.isStatic = env.isStatic ||
            (function.modifiers & 8) != 0;
        // Starts from a copy of the enclosing class's locals, so env.enclClass.obj must be a
        // ClassObj.
        def.localEnv.scope =
            ((ClassObj)env.enclClass.obj).locals.duplicate();

        // Parameters are entered before the body scope is duplicated, so the body copy already
        // contains them.
        for (int i = 0; i < def.params.length; i++)
            def.localEnv.scope.enter(def.params[i].obj);

        // The duplicate must be taken before the leave() calls below run on both scopes.
        def.body.localEnv = new Env(def.localEnv, def.body);
        def.body.localEnv.scope = def.localEnv.scope.duplicate();
        def.body.localEnv.scope.leave();
        def.localEnv.scope.leave();

        // The method is registered in its owner's locals only after its own scopes are built; a
        // non-null owner must be a ClassObj.
        if (function.owner != null)
            ((ClassObj)function.owner).locals.enter(function);
        return def;
    }

    /**
     * Kind-2 symbols, cast here to ClassObj, are named by the short form of their flatname; typ
     * and obj are copied from the symbol.
     */
    Ident ident(Obj obj)     {
        Name name =
            obj.kind == 2 ?
            Basic.shortName(((ClassObj)obj).flatname) :
            obj.name;
        Ident i = new Ident(pos, name);
        i.typ = obj.typ;
        i.obj = obj;
        return i;
    }
    Select select(AST encl, Obj obj) {
        Name name =
            obj.kind == 2 ?
            Basic.shortName(((ClassObj)obj).flatname) :
            obj.name;
        Select s = new Select(pos, encl, name);
        s.typ = obj.typ;
        s.obj = obj;
        return s;
    }
    /**
     * Recurses through owners until it reaches one that is null or unnamed, or until the symbol is
     * ownerless. A class uses the owner of its outermost class as its qualifier, so enclosing
     * classes never appear in the chain.
     */
    AST qualifiedRef(Obj sym) {
        // Strip off qualifiers that denote package names.
        Obj qualifier = sym.kind == 2 ?
            sym.outermostClass().owner :
            sym.owner;
        return qualifier == null ||
            qualifier.name == null ||
            qualifier.name == Obj.EmptyS ||
            isOwnerless(sym) ?
            (AST) ident(sym) :
            select(qualifiedRef(qualifier), sym);
    }
    /**
     * Unlike qualifiedRef, walks through enclosing classes for member (non-local) classes, giving
     * Outer.Inner by plain names; the nodes get no typ or obj.
     */
    AST classRef(ClassObj clazz) {
        if (clazz.owner != null &&
            clazz.owner.kind == 2 &&
            !clazz.isLocal())
            return select(classRef((ClassObj)clazz.owner), clazz.name);
        else
            return ident(clazz.name);
    }
    Ident nullIdent() {
        return ident(Proj.cur.nullConst); }

    Self superSelf() {
        return newSelf(81, null); }
    /**
     * The Self points at clazz's superclass and takes that class's type.
     */
    Self superSelfOf(ClassObj clazz) {
        Self self = superSelf();
        self.targetClass = clazz.superclass;
        self.typ = self.targetClass.typ;
        return self;
    }
    Self thisSelf() {
        return newSelf(80, null); }
    /**
     * typ is the constructor's function type, not the class type; ctor.owner must be a ClassObj.
     */
    Self ctorSelf(FunObj ctor) {
        Self self = thisSelf();
        self.constructor = ctor;
        self.targetClass = (ClassObj)ctor.owner;
        self.typ = ctor.typ;
        return self;
    }
    Self selfRef(ClassObj clazz) {
        Self self = thisSelf();
        self.targetClass = clazz;
        self.typ = clazz.typ;
        return self;
    }
    Self newSelf(int self, AST qualifier) {
        return new Self(pos, self, qualifier); }
    Select select(AST encl, Name name) {
        return new Select(pos, encl, name); }
    IdentNode idNode(Name name) {
        return new IdentNode(pos, name); }
    Ident ident(Name name) {
        return new Ident(pos, name); }
    Array arrayOf(AST elemType) {
        return new Array(pos, elemType); }
    /**
     * Statements are wrapped in an ASTS, and modifiers are stored in the block's mods.
     */
    Block blockOf(int modifiers, AST[] statements) {
        Block b = new Block(pos, new ASTS(statements));
        b.mods = modifiers;
        return b;
    }
    /**
     * Creates a node of kind 65 whose body is a block with modifiers 0; nothing is attributed.
     */
    FunDef funDef(Ident name, int modifiers, AST returnType,
                  VarDef[] params, AST[] thrown, AST[] statements) {
        return new FunDef(pos, 65, name, modifiers, returnType,
                          new ASTS(params), new ASTS(thrown),
                          blockOf(0, statements));
    }
    VarDef varDef(Ident name, int modifiers, AST type, AST initializer) {
        return new VarDef(pos, name, modifiers, type, initializer); }
    Apply apply(AST fn, AST[] args) {
        return new Apply(pos, fn, new ASTS(args)); }
    Unop unop(int operator, AST arg) {
        return new Unop(pos, operator, arg); }
    Assignop assignop(int operator, AST lhs, AST rhs) {
        return new Assignop(pos, operator, lhs, rhs); }
    /**
     * Shorthand for assignop with operator 49.
     */
    Assignop assign(AST lhs, AST rhs) {
        return new Assignop(pos, 49, lhs, rhs); }
    Return returnOf(AST e) {
        return new Return(pos, e); }
    /**
     * Unlike the other small builders, gives the statement voidTyp.
     */
    AST execOf(AST e) {
        AST ex = new Exec(pos, e);
        ex.typ = Proj.cur.voidTyp;
        return ex;
    }
    /**
     * Builds the statement f = x through an explicit self reference to f's owner, which must be a
     * ClassObj. The assignment is typed f.typ and the statement void.
     */
    AST assignField(Obj f, Obj x) {
        AST sel = select(selfRef((ClassObj)f.owner), f);
        AST tree = assign(sel, ident(x));
        tree.typ = f.typ;
        return execOf(tree);
    }
    /**
     * Always resolves the no-argument constructor of Proj.cur.objectClass, whatever env's class
     * is. The call takes that constructor's result type.
     */
    AST superCall(Env env) {
        Self sup = superSelf();
        sup.constructor =
            Attr.resolveConstructor(pos, Proj.cur.objectClass, env, new Typ[0]);
        sup.typ = sup.constructor.typ;
        AST application = new Apply(pos, sup, new ASTS());
        application.typ = sup.typ.resTyp();
        AST ex = execOf(application);
        return ex;
    }
    /**
     * Unlike returnOrExec, checks the value's own type. A Return is linked to enclMeth through
     * funDef, so value must already have a typ.
     */
    AST returnFrom(AST value, FunDef enclMeth) {
        if (value.typ.tag == 12)
            return execOf(value);
        Return ret = returnOf(value);
        ret.funDef = enclMeth;
        ret.typ = Proj.cur.voidTyp;
        return ret;
    }
    /**
     * Keeps only the low three modifier bits, declares no exceptions, and gives the body a single
     * super call from ctorBody.
     */
    AST constructorDef(int modifiers, boolean enclInstance, Typ[] argTyps) {
        VarDef[] argDefs = argDefs(argTyps);
        FunDef def =
            funDef(new Ident(initName), modifiers & 7,
                   null, argDefs, new AST[0], new AST[] { ctorBody(enclInstance, argDefs) });
        return def;
    }
    /**
     * With enclInstance, the first parameter becomes the qualifier of the super call and is not
     * forwarded. For example, parameters x$0, x$1, x$2 give a call qualified by x$0 with arguments
     * (x$1, x$2). At least one parameter is required.
     */
    AST ctorBody(boolean enclInstance, VarDef[] argDefs) {
        Ident enclThis = null;
        if (enclInstance) {
            enclThis = ident(argDefs[0].name);
            VarDef[] realArgs = new VarDef[argDefs.length - 1];
            System.arraycopy(argDefs, 1, realArgs, 0, realArgs.length);
            argDefs = realArgs;
        }
        AST application = apply(newSelf(81, enclThis), argNames(argDefs));
        return execOf(application);
    }
    /**
     * Index 2 gives x$2; each call makes its Name with Name.fromString.
     */
    static Name argName(int index) {
        return Name.fromString("x$" + index);
    }
    static final Name outerThisName = Name.fromString("this$");
    static final Name valPrefix = Name.fromString("val$");
    /**
     * Unlike paramDefs, uses typeTree and gives the definitions no typ or obj.
     */
    VarDef[] argDefs(Typ[] argTyps) {
        VarDef[] argDefs = new VarDef[argTyps.length];
        for (int i = 0; i < argDefs.length; i++) {
            argDefs[i] =
                varDef(new Ident(argName(i)), 0, typeTree(argTyps[i]), null);
        }
        return argDefs;
    }
    static final Name assertionsDisabledName =
        Name.fromString("$assertionsDisabled");
    /**
     * Plain Idents built by name, with no typ or obj.
     */
    AST[] argNames(VarDef[] argDefs) {
        AST[] argNames = new AST[argDefs.length];
        for (int i = 0; i < argNames.length; i++)
            argNames[i] = ident(argDefs[i].name);
        return argNames;
    }
    // Identifiers for the variables of defs[from..to).
    AST[] argIdents(VarDef[] defs, int from, int to) {
        AST[] idents = new AST[to - from];
        for (int i = from; i < to; i++)
            idents[i - from] = ident(defs[i].obj);
        return idents;
    }
    /**
     * The constructor is resolved for no arguments or for arg.typ alone, so arg must already be
     * attributed.
     */
    AST newThrow(Env env, ClassObj exceptionClass, AST arg) {
        NewClass newExcInstance = new NewClass(pos, null,
            qualifiedRef((Obj)exceptionClass),
            arg == null ? new ASTS() : new ASTS(arg),
            null);
        newExcInstance.typ = exceptionClass.typ;
        newExcInstance.constructor =
            Attr.resolveConstructor(pos, exceptionClass, env,
                                    arg == null ? new Typ[0] : new Typ[] { arg.typ });
        AST thrw = new Throw(pos, newExcInstance);
        thrw.typ = Proj.cur.voidTyp;
        return thrw;
    }
    /**
     * Operator 62 cast with a typeTree target; the result has no typ.
     */
    AST treeCast(AST tree, Typ to) {
        return new Typeop(tree.pos, 62, tree, typeTree(to));
    }
    /**
     * Same cast but with a typeExpr target, and the result is typed to.
     */
    AST typedCast(AST tree, Typ to) {
        AST cast = new Typeop(tree.pos, 62, tree, typeExpr(to));
        cast.typ = to;
        return cast;
    }
    /**
     * Tags 2, 5, 6 and 18 share literal kind 90. Tag 10 becomes falseConst when intValue() is 0
     * and trueConst for any other value, so 1 or 5 both give true. Tag 15 becomes the null
     * constant. Any other tag must be a StringConst, or a CompilerError is thrown. The result is
     * typed c itself.
     */
    AST literalOf(ConstTyp c) {
        AST l;
        switch (c.tag) {
        case 2:
        case 5:
        case 6:
        case 18:
            l = new Literal(pos, 90, c); break;
        case 4:
            l = new Literal(pos, 94, c); break;
        case 7:
            l = new Literal(pos, 91, c); break;
        case 8:
            l = new Literal(pos, 92, c); break;
        case 9:
            l = new Literal(pos, 93, c); break;
        case 10:
            l = ident(c.intValue() == 0 ?
                      Proj.cur.falseConst : Proj.cur.trueConst);
            break;
        case 15:
            l = ident(Proj.cur.nullConst); break;
        default:
            if (c instanceof StringConst) {
                l = new Literal(pos, 95, c); break;
            } else {
                throw new CompilerError(Strings.format(Messages.getMessage(8), c));
            }
        }
        l.typ = c;
        return l;
    }
    /**
     * Attributed form: each tree gets typ = type, recursing on element types for tag 13.
     */
    AST typeExpr(Typ type) {
        AST expr;
        switch (type.tag) {
        case 0:
        case 19:
            // Returns before the typ assignment, so the shared AST.error node is never stamped.
            return AST.error;
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 12:
            expr = idNode(type.obj.name); break;
        case 11:
            expr = isOwnerless(type.obj) ?
                (AST) ident((Obj)type.obj) :
                qualifiedRef((Obj)type.obj);
            break;
        case 13:
            expr = arrayOf(typeExpr(type.elemTyp())); break;
        default:
            throw new CompilerError(Strings.format(Messages.getMessage(71), type));
        }
        expr.typ = type;
        return expr;
    }
    AST[] typeExprs(Typ[] types) {
        AST[] a = new AST[types.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = typeExpr(types[i]); }
        return a;
    }
    /**
     * Flattens the set with TypSet.elems before converting each element.
     */
    AST[] typeTrees(TypSet typs) { return typeTrees(TypSet.elems(typs)); }
    AST[] typeTrees(Typ[] typs) {
        AST[] a = new AST[typs.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = typeTree(typs[i]);
        }
        return a;
    }
    /**
     * Tag 11 differs from typeExpr here: a constant type becomes the string class name, an owner
     * of kind 1 spells out fullname, and otherwise the owner's type is converted recursively. No
     * tree gets a typ.
     */
    AST typeTree(Typ typ) {
        switch (typ.tag) {
        case 0:
        case 19:
            return AST.error;
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 12:
            return idNode(typ.obj.name);
        case 11:
            if (typ.isConstant())
                return ident(Proj.cur.stringClass.name);
            else if (isOwnerless(typ.obj))
                return ident(typ.obj.name);
            else if (typ.obj.owner.kind == 1)
                return qualifiedName(typ.obj.fullname);
            else {
                AST qualifier = typeTree(typ.obj.owner.typ);
                return select(qualifier, typ.obj.name);
            }
        case 13:
            return arrayOf(typeTree(typ.elemTyp()));
        default:
            throw new CompilerError(Strings.format(Messages.getMessage(71), typ));
        }
    }
    /**
     * Splits at the last dot and recurses, so a.b.C gives Select(Select(Ident a, b), C); a name
     * with no dot gives a plain Ident.
     */
    AST qualifiedName(Name name) {
        int dot = name.lastPos((byte)'.');
        if (dot >= 0) {
            return select(qualifiedName(name.subName(0, dot)),
                          name.subName(dot+1, name.len));
        } else {
            return ident(name);
        }
    }
    /**
     * Each parameter is named x$i, typed types[i], and given a fresh kind-0 VarObj owned by owner
     * with adr -1.
     */
    VarDef[] paramDefs(Typ[] types, FunObj owner) {
        VarDef[] params = new VarDef[types.length];
        for (int i = 0; i < params.length; i++) {
            params[i] = varDef(new Ident(argName(i)), 0, typeExpr(types[i]), null);
            params[i].typ = types[i];
            params[i].obj = new VarObj(0, argName(i), types[i], owner);
            ((VarObj)params[i].obj).adr = -1;
        }
        return params;
    }

}
