/*
 * Models one method, constructor, class initializer or catch handler from entry into the symbol
 * table to bytecode. enterFields builds the FunObj, its local Env and its FunTyp, and attribute
 * calls it first if that has not happened yet. attribute checks overrides and whether a body is
 * allowed, then attributes the body. In a constructor, attribution makes the first statement a
 * this()/super() call and records the called constructor in delegatedCtor. isInitializer and
 * insertInitializers read that field, so they give meaningful answers only after attribution.
 * generate emits handler code inline or calls genMethod, which brackets the statements with
 * bookkeeping for the owner class's final fields.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;
import com.borland.compiler.symtab.VarObj;

// method, constructor, initializer, or exception handler definition

public class FunDef extends Def {
    public Block body;          // null if a native/abstract method or if in an interface
    public VarDef params[];

    Obj savedObj;

    // Constructor called by the first statement of a constructor body, set when
    // that call (an explicit this()/super() call or an inserted super() call) is attributed.
    // Used by insertInitializers() and isInitializer().
    Obj delegatedCtor = null;

    public AST dcltyp;          // declared result type, may be null
    public AST thrownlist[];

    public FunDef(int pos,
           int tag, Ident name, int mods, AST dcltyp, ASTS param,
           ASTS thrownlist, AST body) {
        super(pos, tag, name, mods);
        this.dcltyp = dcltyp;
        // The parameter list is copied into an array of exactly its length, so params.length is
        // the parameter count used by both signature entry and local slot allocation.
        this.params = new VarDef[param.length];
        param.copyTo(this.params);
        this.thrownlist = thrownlist.shrink();
        // a body that is not a block is wrapped into one
        if (body != null && body.tag != 17)
            this.body = new Block(body.pos, body.pos, new ASTS(body));
        else
            this.body = (Block) body;
    }


////////// Miscellaneous

    void print(int indent) {
        // Prints the definition as source-like text: modifiers, result type, name, parameters,
        // thrown list, then the body or a semicolon when there is none.
        System.out.print(Obj.modNames(mods));
        if (dcltyp != null) dcltyp.show();
        System.out.print(" " + name + "(");
        AST.printList(params);
        System.out.print(") ");
        AST.printList(thrownlist);
        if (body != null) body.show();
        else System.out.print(";");
    }

    public void visit(Visitor v) { v._case(this); }

////////// Code Generation

    Item generate() {
        FunTyp restype = (FunTyp) ((FunObj) obj).typ;
        // Tag 66 is the handler form: enterFields sends it to enterHandler, which gives its FunTyp
        // exactly one argument type, the caught exception type.
        if (tag == 66) {
            TypeCodes.addLine(pos);
            // The enclosing Try's startPc..endPc becomes the protected range, and the handler
            // begins at the current pc.
            Try tr = (Try) localEnv.parent.tree;
            TypeCodes.addCatchRange(tr.startPc, tr.endPc, TypeCodes.currentPc(), TypeCodes.putType(restype.argtyps[0]));
            // Restores the generator state from the bits the Try recorded, so handler code does
            // not carry over the state left at the end of the try body.
            TypeCodes.restoreState(1, tr.startBits, tr.catchBits);
            // Remembers the first free local slot, so the exception variable and any locals of the
            // handler body are released again at the end.
            int savedAdr = TypeCodes.nextLocalAdr();
            VarObj eobj = (VarObj) params[0].obj;
            eobj.adr = TypeCodes.allocLocal(restype.argtyps[0]);
            TypeCodes.declareFinalVar(eobj);
            // The caught exception is stored at once into the freshly allocated local that backs
            // the handler parameter.
            LocalItem.createChecked(pos, eobj.adr).store(restype.argtyps[0]);
            body.genLoad();
            TypeCodes.releaseLocals(savedAdr);
        } else if (body != null) {
            // The evalExpr switch is turned off only while a constructor is generated and is put
            // back afterwards for every kind of method.
            boolean saveEvalExpr = Proj.cur.switches.evalExpr;
            if (isConstructor()) Proj.cur.switches.evalExpr = false;
            // Generate min-jump code first.
            genMethod(false);
            Proj.cur.switches.evalExpr = saveEvalExpr;
        }
        // A definition yields no value on the operand stack, so the void item is returned in every
        // case.
        return Item.voidItem;
    }

    // generate the code for a method.  If wideJumps is false, use the minimum
    // size jumps, but restart generation with wideJumps=true if the method is
    // so big that any jump must be widened.
    private void genMethod(boolean wideJumps) {
        FunObj meth = (FunObj) obj;
        FunTyp mtyp = (FunTyp) meth.typ;
        // Each call starts a new code buffer, so a wide-jump retry replaces the code from the
        // first attempt rather than adding to it.
        meth.code = TypeCodes.startCode(meth, false, wideJumps);
        TypeCodes.restoreState(0, new Bits(), new Bits());

        // Bit 8 is the static modifier; only instance methods reserve a slot for `this`, and they
        // reserve it before any parameter.
        if ((mods & 8) == 0) {
            // allocate `this'
            VarObj thisObj = new VarObj(0, Basic.thisS, meth.owner.typ, meth);
            thisObj.adr = TypeCodes.allocLocal(meth.owner.typ);
            TypeCodes.declareFinalVar(thisObj);
            TypeCodes.markUninit(thisObj.adr);
        }
        // allocate parameters
        for (int i = 0; i < params.length; i++) {
            // Parameters get slots in declaration order right after `this`, so for an instance
            // method the first parameter gets the slot after `this`.
            VarObj pobj = (VarObj) params[i].obj;
            pobj.adr = TypeCodes.allocLocal(pobj.typ);
            TypeCodes.declareFinalVar(pobj);
            TypeCodes.markUninit(pobj.adr);
        }

        // Final fields must be declared before any statement can assign them; emitFinalInits does
        // this only for initializers.
        emitFinalInits();

        // generate code for all statements.
        for (int i = 0; i < body.stats.length; i++) {
            body.stats[i].genLoad();
            Item.noop();
        }

        emitFinalStores();
        resetFinalAddrs();

        // If the end of the body is still reachable, a non-void method is missing a return and
        // gets an error. A method with result tag 12 instead gets an implicit return at the
        // closing brace.
        if (TypeCodes.alive) {
            if (mtyp.restyp.tag != 12) {
                Report.error(body.endpos, CompilerErrors.missingReturn);
                TypeCodes.markDead();
            } else {
                TypeCodes.markLine(body.endpos);
                TypeCodes.emitOpAuto(177); // return
            }
        }

        // Releasing from slot 0 frees every local of the method, including `this` and the
        // parameters.
        TypeCodes.releaseLocals(0);
        meth.code.checkLineNumbers();

        // The retry passes true, so it recurses at most once. Report.silent suppresses diagnostics
        // already given on the first pass and is restored afterwards.
        if (!wideJumps && meth.code.fatCode) {
            // The code needs wide jumps: generate it again silently.
            boolean silasave = Report.silent;
            Report.silent = true;
            genMethod(true);
            Report.silent = silasave;
        }
    }

    // If meth is an initializer, reset the addresses of the final fields
    // of its class that were assigned an address >= 0 back to -1.
    private void resetFinalAddrs() {
        // Must run after emitFinalStores, which still needs the addresses >= 0 to find the
        // assigned final fields. Resetting them to -1 keeps them from carrying over into the next
        // initializer.
        if (isInitializer()) {
            for (ScopeEntry e = ((ClassObj) obj.owner).locals.elems; e != null; e = e.sibling)
                if (e.obj.kind == 4 && (e.obj.modifiers & 0x10) != 0) {
                    VarObj vobj = (VarObj) e.obj;
                    if (vobj.adr >= 0) vobj.adr = -1;
                }
        }
    }

    // Emit final stores for the given method.
    void emitFinalStores() {
        // For each final field (kind 4, bit 0x10) of the owner class that has an address,
        // discardPair is called at the body's end position; non-initializers do nothing.
        if (isInitializer()) {
            for (ScopeEntry e = ((ClassObj) obj.owner).locals.elems; e != null; e = e.sibling)
                if (e.obj.kind == 4 && (e.obj.modifiers & 0x10) != 0) {
                    VarObj vobj = (VarObj) e.obj;
                    if (vobj.adr >= 0) {  //initialized
                        TypeCodes.discardPair(body.endpos, vobj.adr);
                    }
                }
        }
    }

    // Emit declarations for the non-constant final fields in this routine.
    private void emitFinalInits() {
        if (isInitializer()) {
            // Only the fields of the method owner class are considered
            Obj meth = this.obj;
            for (ScopeEntry e = ((ClassObj) meth.owner).locals.elems; e != null; e = e.sibling)
                if (e.obj.kind == 4 && (e.obj.modifiers & 0x10) != 0) {
                    // Only non-constant finals whose static bit matches the method's are declared.
                    // A class initializer therefore handles static finals, and a constructor
                    // handles instance finals.
                    if (!e.obj.typ.isConstant() && (e.obj.modifiers & 8) == (meth.modifiers & 8)) {
                        VarObj eobj = (VarObj) e.obj;
                        TypeCodes.declareVar(eobj);
                        TypeCodes.markInit(eobj.adr);
                    }
                }
        }
    }

    /** In a constructor whose first statement calls a constructor of another
     * class, insert the given initializer statements after that call and the
     * synthetic field assignments that directly follow it.
     */
    void insertInitializers(AST inits[]) {
        // Applies only when the first statement delegates to another class's constructor. After
        // this(...), the target constructor of the same class already runs the initializers.
        if (isConstructor() && body.stats.length >= 1 && delegatedCtor != null
                && delegatedCtor.owner != obj.owner) {
            ASTS outs = new ASTS(body.stats[0]);
            int i;
            // The loop leaves i at the first statement that is not a synthetic assignment. For
            // [super(), outer-this assign, f()] the result is [super(), outer-this assign,
            // inits..., f()].
            for (i = 1; i < body.stats.length && isSyntheticAssign(body.stats[i]); i++)
                outs.add(body.stats[i]);
            outs.addAll(new ASTS(inits));
            for (; i < body.stats.length; i++)
                outs.add(body.stats[i]);
            // A new Block is built with the old start and end positions, so line marking at
            // body.endpos is unchanged.
            body = new Block(body.pos, body.endpos, outs);
        }
    }


////////// Type attribution

    int getMode() {
        // An erroneous signature (type tag 0) or a missing body is treated as a plain value.
        return (obj.typ.tag == 0 || body == null) ? AST.modeValue : body.getMode();
    }

    Typ attribute(Env env, int mode, Typ protoT) {
        // Entering lazily here makes attribute usable even when enterFields was not called from
        // the class.
        if (obj == null) enterFields(env);
        if (obj.typ.tag != 0) {
            // Each declared thrown type must be assignable to Throwable.
            for (int i = 0; i < thrownlist.length; i++)
                Attr.checkAssignable(thrownlist[i].pos, thrownlist[i].typ, Proj.cur.throwableTyp);
            // Unnamed definitions such as handlers skip override checking, as they skip duplicate
            // checking in enterSignature.
            if (name != null) checkOverrides((ClassObj) obj.owner);
            typ = protoT;
            if (body == null) {
                // A missing body is accepted inside an interface or with the abstract (0x400) or
                // native (0x100) bit; 0x500 tests both at once.
                if (!env.isInterfaceBody() && (mods & 0x500) == 0)
                    Report.error(pos, CompilerErrors.missingBody);
            } else if (env.isInterfaceBody()) {
                Report.error(pos, CompilerErrors.cannotHaveBody, CompilerErrors.interfaceMethodsString.getMessage());
                // Each illegal body is reported and then dropped, so generation later treats the
                // definition as bodyless.
                body = null;
            } else if ((mods & 0x400) != 0) {
                Report.error(pos, CompilerErrors.cannotHaveBody, CompilerErrors.abstractMethodsString.getMessage());
                body = null;
            } else if ((mods & 0x100) != 0) {
                Report.error(pos, CompilerErrors.cannotHaveBody, CompilerErrors.nativeMethodsString.getMessage());
                body = null;
            } else {
                // The local scope is reopened for attribution and left again afterwards; tags
                // other than 65 and 66 attribute nothing here.
                localEnv.scope.restore();
                switch (tag) {
                    case 65: {
                        attribBody();
                        break;
                    }
                    case 66: {
                        // A handler's type is whatever its body attributes to.
                        typ = body.attribute(localEnv, 20, protoT);
                        break;
                    }
                }
                localEnv.scope.leave();
            }
        }
        return typ;
    }

    private void attribBody() {
        int firstStat = 0;
        // Constructors of the root class get no this()/super() call. Everywhere else, statement 0
        // is attributed by insertSuperCall, so the loop starts at 1.
        if (isConstructor() && !((ClassObj) localEnv.enclClass.obj).isRoot()) {
            insertSuperCall();
            firstStat = 1;
        }
        // The body type starts as the declared result type and is unified with each statement's
        // type in turn.
        body.typ = obj.typ.resTyp();
        for (int i = firstStat; i < body.stats.length; i++)
            body.typ = Attr.unifyNumericTypes(body.stats[i].pos, body.typ, body.stats[i].attribute(localEnv, 20, obj.typ.resTyp()));
    }

    /** Makes sure the constructor starts with a this()/super() call, inserting
     * a super() call if it does not, and attributes that first statement.
     */
    private void insertSuperCall() {
        // An empty body, or one not starting with a this()/super() call, gets an implicit super()
        // with no arguments prepended.
        if (body.stats.length <= 0 || !isSelfCall(body.stats[0]))
            body.prepend(new Exec(pos, new Apply(pos, new Self(pos, 81, null), ASTS.newList())));
        body.stats[0].attribute(localEnv, 32, Proj.cur.voidTyp);
        // Remember the called constructor.
        // Needed for generating variable initializers.
        delegatedCtor = ((Self) ((Apply) ((Exec) body.stats[0]).expr).fn).constructor;
    }

    static boolean isSyntheticAssign(AST stat) {
        // Test whether this is an assignment to a synthetic outer-this or value
        // field of the class.
        if (stat.tag != 27) return false;
        // Returns true only for an Exec whose expression is an Assignop, whose left side is a
        // Select with struc tag 80, and whose selected object has modifier bit 0x40000.
        Exec ex = (Exec) stat;
        if (ex.expr.tag != 49)
            return false;
        Assignop asop = (Assignop) ex.expr;
        if (asop.left.tag != 2 || ((Select) asop.left).struc.tag != 80)
            return false;
        Select sel = (Select) asop.left;
        return (sel.obj.modifiers & 0x40000) != 0
                && (sel.name.startsWith(AstFactory.outerThisPrefix) || sel.name.startsWith(AstFactory.valPrefix));
    }

    static private boolean isSelfCall(AST stat) {
        // A self call is an Exec of an Apply (tag 5) whose function node is a Self.
        return stat.tag == 27
                && ((Exec) stat).expr.tag == 5
                && ((Apply) ((Exec) stat).expr).fn instanceof Self;
    }

    void enterFields(Env env) {
        // A definition with error tag 0 gets errObj and no local environment.
        if (tag == 0)
            obj = Predef.errObj;
        else {
            // Constructors may carry only the access bits (mask 7); other methods are checked
            // against the wider mask.
            int flags = Attr.checkModifiersInEnv(pos, mods, env, (isConstructor() ? 7 : 3391), 1025);
            // When the enclosing class has bit 0x800 but not the interface bit 0x200, the method
            // gets 0x800 too.
            if ((env.enclClass.obj.modifiers & 0xa00) == 2048) {
                flags |= 0x800;
            }
            FunObj meth = new FunObj(flags, name, null, env.enclClass.obj);
            meth.pos = pos;
            obj = meth;
            if (this.ident != null) this.ident.obj = meth;
            localEnv = new Env(env, this);
            localEnv.outerMeth = this;
            // The method body is static if the enclosing context already is or if the method has
            // the static bit.
            localEnv.isStatic = env.isStatic || (meth.modifiers & 8) != 0;
            if (tag == 66)
                enterHandler(env, meth);
            else
                enterSignature(env, meth);
        }
    }

    void enterSignature(Env env, FunObj meth) {
        // Enter all parameter types into method signature.
        env.enclClass.headerScope.owner = meth;
        localEnv.scope = env.enclClass.headerScope.duplicate();
        localEnv.enclMeth = this;
        Typ argTypes[] = new Typ[params.length];
        for (int i = 0; i < params.length; i++) {
            params[i].attribute(localEnv, 20, Predef.anyTyp);
            argTypes[i] = params[i].obj.typ;
            params[i].obj.modifiers |= 0x200000;
        }
        localEnv.scope.leave();
        Typ restyp;
        if (isConstructor()) restyp = Proj.cur.voidTyp;
        else restyp = dcltyp == null ? Predef.anyTyp : dcltyp.attribute(env, 2, Predef.anyTyp);
        TypSet thrown = null;
        for (int i = 0; i < thrownlist.length; i++) {
            Typ exc = thrownlist[i].attribute(env, 2, Predef.anyTyp);
            // The thrown set starts as null, meaning none, and is built up one declared type at a
            // time.
            thrown = TypSet.inclWithEquals(thrown, exc);
        }
        for (int i = 0; i < argTypes.length; i++)
            Basic.ensure(argTypes[i] != null, "dfs1030");
        meth.typ = FunTyp.make(argTypes, restyp, thrown);
        // The declared throws become the caught types of the body, so exceptions listed there are
        // not flagged inside it.
        localEnv.caughtTypes = thrown;
        localEnv.typeSets = new TypSet[]{null};
        if (name != null)
            if (Attr.checkDuplicateDef(pos, meth, env.scope))
                env.scope.enter(meth);
            else
                obj = Predef.errObj;
    }

    void enterHandler(Env env, FunObj meth) {
        // A handler must have exactly one parameter, the caught exception.
        Basic.ensure(params.length == 1, "dfs984");
        localEnv.scope = env.scope.duplicate();
        params[0].attribute(localEnv, 20, Proj.cur.throwableTyp);
        // The parameter's type, once checked against Throwable, becomes the handler's only
        // argument type.
        Typ thrown = Attr.checkAssignable(params[0].pos, params[0].obj.typ, Proj.cur.throwableTyp);
        meth.typ = FunTyp.make(new Typ[]{thrown}, Predef.anyTyp, null);
        localEnv.scope.leave();
    }

    private void checkOverrides(ClassObj c) {
        // Every same-named entry in the class's own scope is tested, then each interface is
        // searched recursively.
        for (ScopeEntry e = c.locals.lookup(this.name, this.pos); e.scope != null; e = e.next(this.pos)) {
            if (((FunObj) obj).overrides(e.obj)) checkOverride(pos, obj, e.obj);
        }
        for (int i = 0; i < c.interfaces.length; i++) checkOverrides(c.interfaces[i]);
    }

    static void checkOverride(int pos, Obj m1, Obj m2) {
        // Checks run in order and only the first failure is reported: final or static targets, an
        // instance method replaced by a static one, weaker access, a different return type object,
        // then extra thrown exceptions.
        if ((m2.modifiers & 0x10) != 0 || (m2.modifiers & 8) != 0 && (m1.modifiers & 8) == 0)
            Report.error(pos, CompilerErrors.cannotBeOverridden, m1, m1.location(), Obj.modName(Obj.firstMod(m2.modifiers & 0x18)), m2, m2.location());
        else if ((m2.modifiers & 8) == 0 && (m1.modifiers & 8) != 0)
            Report.error(pos, (m2.owner.modifiers & 0x200) != 0 ? CompilerErrors.cannotImplement : CompilerErrors.cannotOverride,
                    m1, m1.location(), m2, m2.location());
        else if (accessRank(m1.modifiers) > accessRank(m2.modifiers)) {
            // Access bits of 0 mean package access, which has no modifier word, so a fixed message
            // string is used.
            int mod2flags = m2.modifiers & 7;
            Report.error(pos, (m2.owner.modifiers & 0x200) != 0 ? CompilerErrors.weakerAccessImplement : CompilerErrors.weakerAccessOverride,
                    m1, m1.location(), m2, m2.location(), mod2flags == 0 ? CompilerErrors.packageString.getMessage() : Obj.modName(Obj.firstMod(mod2flags)).toString());
        } else if (((FunTyp) m1.typ).restyp != ((FunTyp) m2.typ).restyp)
            Report.error(pos, (m2.owner.modifiers & 0x200) != 0 ? CompilerErrors.differentReturnImplement : CompilerErrors.differentReturnOverride,
                    m1, m1.location(), m2, m2.location(), ((FunTyp) m2.typ).restyp);
        else {
            Typ extra = Attr.findUnreported(((FunTyp) m1.typ).thrown, ((FunTyp) m2.typ).thrown);
            if (extra != null) {
                Report.error(pos, (m2.owner.modifiers & 0x200) != 0 ? CompilerErrors.moreThrowsImplement : CompilerErrors.moreThrowsOverride,
                        m1, m1.location(), m2, m2.location(), extra);
            }
        }
    }

    private static int accessRank(int flags) {
        // Lower rank means wider access: public 0, protected 1, package 2, bits 6 give 3, private
        // 4. Overriding a public method (0) with a package one (2) gives 2 > 0 and reports weaker
        // access. Other bit combinations throw.
        switch (flags & 7) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 4;
            case 4:
                return 1;
            case 6:
                return 3;
            default:
                throw new CompilerError("protection");
        }
    }

    ////////// Other useful stuff

    // Is this a class initializer, or a constructor that calls a constructor
    // of another class?
    boolean isInitializer() {
        // Because delegatedCtor is set during attribution, a constructor counts as an initializer
        // only after attribution shows it calls another class's constructor.
        return name == Basic.clinitS || (name == Basic.initS && delegatedCtor != null && delegatedCtor.owner != obj.owner);
    }

    // Is this method a constructor?
    public boolean isConstructor() {
        return name == Basic.initS;
    }
}
