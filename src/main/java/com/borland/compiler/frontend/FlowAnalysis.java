package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.BitSet;
import com.borland.compiler.util.BitSetPair;
import com.borland.compiler.util.Hashtable;

/**
 *  visitor which performs flow analysis phase
 *
 */
public class FlowAnalysis extends Visitor implements Constants {

    /**
     * inits is the current state: assignedSet has bit adr set when that variable is definitely
     * assigned, and unassignedSet when it is still definitely unassigned. While a condition is
     * scanned inits is null and the state lives in the two fields below.
     */
    BitSetPair inits = new BitSetPair();
    // state set when we need to fork out
    BitSetPair initsWhenTrue;
    BitSetPair initsWhenFalse;

    // Binary Operators
    public void _case(Binop binop) {
        if (binop.left.typ == null)
            return;
        // The right operand starts from the left's true state, so it is reached only when the left
        // is true. The false outcome of the whole joins the false outcomes of both sides.
        if (binop.tag == 30) {
            scanCond(binop.left);
            BitSetPair initsFalse = initsWhenFalse;
            inits = initsWhenTrue;
            initsWhenTrue = null;
            initsWhenFalse = null;
            scanCond(binop.right);
            initsWhenFalse.and(initsFalse);
        }
        else if (binop.tag == 31) {
            // Mirror of tag 30: the right operand starts from the left's false state, and the true
            // outcomes of both sides are merged.
            scanCond(binop.left);
            BitSetPair initsTrue = initsWhenTrue;
            inits = initsWhenFalse;
            initsWhenTrue = null;
            initsWhenFalse = null;
            scanCond(binop.right);
            initsWhenTrue.and(initsTrue);
        }
        else {
            scanExpr(binop.left);
            scanExpr(binop.right);
        }
    }    
    
    public void _case(AST ast) { }

    /**
     * declared (and tracked) variables
     */
    VarObj[] trackedVars = new VarObj[16];
    /**
     *  next variable adr
     */
    int nextVarAdr = 0;
    /**
     * start adr for the variables of the current context (function or class)
     */
    int firstVarAdr = 0;

    /**
    * process first the static fields and initializers, then the instance fields and initializers and then the member functions
    */
    public void _case(ClassDef def) {
        // Every field overwritten here is saved and restored at the end, so a nested or local
        // class leaves the enclosing method's state untouched.
        boolean prevAlive = alive;
        ClassObj prevClass = currentClass;
        Hashtable prevBreakJumps = breakJumps;
        Hashtable prevContJumps = contJumps;
        TypSet prevHandledExcs = handledExcs;
        TypSet prevThrownExcs = thrownExcs;
        int prevFirstVarAdr = firstVarAdr;
        currentClass = (ClassObj)(def.obj);
        breakJumps = new Hashtable();
        contJumps = new Hashtable();
        thrownExcs = null;
        int firstCtor = 0;
        // Tracked fields of this class get addresses from here upward. They are released when the
        // class is done.
        firstVarAdr = nextVarAdr;
        boolean isAnon = isAnonymousClass(def);
        // An anonymous class keeps the enclosing handledExcs, so its initializers may throw what
        // the creation site handles.
        if (!isAnon)
            handledExcs = null;
        AST[] stats = def.body.stats;
        // process static fields and initializers
        for (int i = 0; i < stats.length;  i++) {
            alive = true;
            // Non-function members (tag 65 is a FunDef) are scanned first when static, then when
            // not static, then functions. alive is reset per member, so one dead member does not
            // mark the next one unreachable.
            if ((stats[i].tag != 65) && ((modifiersOf(stats[i]) & 8) != 0)) {
                // static member
                trackDefFlow(stats[i]);
            }
        }
        // A checked exception thrown by an instance initializer is allowed only if every
        // constructor declares it. With no constructor, handledExcs stays null.
        if (!isAnon) {
            // compute handledExcs as the intersection of the exception sets of all
            // constructors
            for (int i = 0; i < stats.length;  i++) {
                if(isConstructorDef(stats[i])){
                    TypSet c = ((FunDef)stats[i]).obj.typ.thrownExcs();
                    // firstCtor marks the first constructor, whose set is taken as is;
                    // intersecting it with the initial null would always give an empty set.
                    if (firstCtor == 0) {
                        handledExcs = c;
                        firstCtor = 1;
                    } else {
                        handledExcs = TypSet.intersect(c, handledExcs);
                    }
                }
            }
        }
        for (int i = 0; i < stats.length; i++) {
            alive = true;
            if ((stats[i].tag != 65) && ((modifiersOf(stats[i]) & 8) == 0)) {
                // instance member
                trackDefFlow(stats[i]);
            }
        }
        // process member functions
        for (int i = 0; i < stats.length; i++) {
            alive = true;
            if (stats[i].tag == 65) {
                trackDefFlow(stats[i]);
            }
        }
        // Exceptions from a named class's members are dropped here, but an anonymous class's are
        // added to the enclosing context.
        if (isAnon) {
            // union the two for anonymous classes
            thrownExcs = TypSet.union(thrownExcs, prevThrownExcs);
        } else {
            thrownExcs = prevThrownExcs;
        }
        alive = prevAlive;
        currentClass = prevClass;
        breakJumps = prevBreakJumps;
        contJumps = prevContJumps;
        handledExcs = prevHandledExcs;
        // Releases the addresses of this class's tracked fields for reuse.
        nextVarAdr = firstVarAdr;
        firstVarAdr = prevFirstVarAdr;
    }

    /**
     *  tells if the current statement is reachable
     */
    boolean alive = false;
    /**
     *  exceptions thrown in the current context
     */
    TypSet thrownExcs;
    /**
     *  currently compiled class
     */    
    ClassObj currentClass;

    // active exceptions
    TypSet handledExcs;

    // states recorded at continue and break jumps, by target
    Hashtable contJumps;
    Hashtable breakJumps;

    // processing of try
    BitSetPair tryInits = new BitSetPair();
    
    // process try-catch-finally statement
    public void _case(Try t) {
        // the tracking of variables initializations in a 
        // try-catch-finally is complex mainly when 
        // control flow exceeds normal flow (by throw statement or calls)
        BitSetPair ultInits = tryInits; // try state of the enclosing part
        TypSet prevHandledExcs = handledExcs; // active exceptions in enclosing part
        TypSet prevThrownExcs = thrownExcs; // thrown exceptions in enclosing part
        boolean prevAlive = alive; // flag for non reachable statement before try
        thrownExcs = null;
        // tryInits narrows to what stays definitely unassigned at every point the body may leave
        // abruptly. markDead, constant conditions and condition-less for loops all intersect into
        // it, so catch and finally blocks start from a state valid wherever an exception may
        // arise.
        tryInits = inits.dup(); // start from the current state
        // handledExcs holds all caught exceptions
        for (int i = 0; i< t.catchers.length; i++) {
            // Catch types are added before the body is scanned, so exceptions thrown in the body
            // and caught here are not reported.
            VarDef vdef = t.catchers[i].params[0];
            handledExcs =  TypSet.incl(handledExcs, vdef.obj.typ);
        }
        scanStat(t.body);
        tryInits.unassignedSet.and(inits.unassignedSet);
        BitSetPair finalInits = inits.copy();
        boolean aliveEnd = alive;
        TypSet prevTryThrown = thrownExcs;
        int prevNextVarAdr = nextVarAdr;
        thrownExcs = prevThrownExcs;
        handledExcs = prevHandledExcs;
        TypSet caught = null;
        for (int i = 0; i < t.catchers.length; i++) {
            VarDef vdef = t.catchers[i].params[0];
            Typ typ = vdef.dcltyp.typ;
            // A catch type already caught by an earlier clause is reported. Otherwise it is
            // reported when the body cannot throw it and it is not related to the error or runtime
            // exception types.
            if (TypSet.elem(caught, typ)) {
                 Report.error(vdef.pos, CompilerErrors.alreadyCaught, typ);
            } else if(!TypSet.intersects(prevTryThrown, typ) 
                   && !Proj.cur.errorTyp.subtype(typ) 
                   && !typ.subtype(Proj.cur.errorTyp) 
                   && !Proj.cur.runtimeExceptionTyp.subtype(typ) 
                   && !typ.subtype(Proj.cur.runtimeExceptionTyp)) {
                Report.error(vdef.pos, CompilerErrors.neverThrown, typ);
            }
            alive = true;
            caught = TypSet.incl(caught, typ);
            // Each catch starts from tryInits, not from the state at the end of the body.
            inits = tryInits.dup();
            trackDefFlow(vdef);
            // the catch parameter is initialized
            letInitAndSplit(vdef.pos, (VarObj)vdef.obj);
            scanStat(t.catchers[i].body);
            finalInits.and(inits);
            aliveEnd |= alive;
            // Releases the addresses of the catch parameter and its locals.
            nextVarAdr = prevNextVarAdr;
        }
        if (t.finalizer != null) {
            inits = tryInits.dup();
            // The finally block is reachable whenever the try statement is, whatever the body or
            // catches did.
            alive = prevAlive;
            scanStat(t.finalizer);
            // Variables may be assigned on all paths from the try block, or from the catch block, or from the finally block.
            inits.assignedSet.or(finalInits.assignedSet);
            // Variables may only be unassigned if they are unassigned both on all paths from the try block, and on all paths from the catch block, and in the finally block.
            inits.unassignedSet.and(finalInits.unassignedSet);
            // The whole statement completes normally only if the finally does and the body or some
            // catch does.
            alive = alive && aliveEnd;
        } else {
            inits = finalInits;
            alive = aliveEnd;
        }
        // Exceptions leaving the statement are those from catches and finally plus body exceptions
        // not caught here.
        thrownExcs = TypSet.union(thrownExcs,TypSet.diff(prevTryThrown, caught));

        // The enclosing tryInits keeps its assigned set, and its unassigned set only narrows by
        // what this statement assigned.
        tryInits.assignedSet = ultInits.assignedSet;  // yet nothing new is assigned since scanning of this construction started
        tryInits.unassignedSet.and(ultInits.unassignedSet).and(inits.unassignedSet);
    }

    // process if-else  statement
    public void _case(Conditional cond) {
        scanCond(cond.cond);
        BitSetPair initsWhenTrue = this.initsWhenTrue;
        inits = initsWhenFalse;
        this.initsWhenTrue = null;
        this.initsWhenFalse = null;
        // Tag 28 is scanned as a statement. Other tags are scanned as a conditional expression.
        if (cond.tag == 28) {
            boolean prevAlive = alive;
            scanStat(cond.thenpart);
            if (cond.elsepart != null) {
                BitSetPair initsAfterThen = inits;
                inits = initsWhenTrue;
                boolean aliveAfterThen = alive;
                alive = prevAlive;
                scanStat(cond.elsepart);
                inits.and(initsAfterThen);
                alive |= aliveAfterThen;
            } else {
                inits.and(initsWhenTrue);
                // An if without else always counts as completing normally.
                alive = true;
            }
        } else if ((cond.thenpart.typ.tag == 10) &&(cond.elsepart.typ.tag == 10)) {
            // cond ? boolean : boolean
            scanCond(cond.thenpart);
            BitSetPair initsFalse = this.initsWhenFalse;
            BitSetPair initsTrue = this.initsWhenTrue;
            this.initsWhenTrue = null;
            this.initsWhenFalse = null;
            inits = initsWhenTrue;
            scanCond(cond.elsepart);
            // The true and false states of the whole are the intersections of both branches' true
            // and false states.
            this.initsWhenFalse.and(initsFalse);
            this.initsWhenTrue.and(initsTrue);
        } else {
            scanExpr(cond.thenpart);
            BitSetPair initsBeforeElse = inits;
            inits = initsWhenTrue;
            scanExpr(cond.elsepart);
            inits.and(initsBeforeElse);
        }
    }

    // process break statement
    public void _case(Break br) {
        recordJump(br.target, breakJumps);
        markDead();
    }

    // process conttinue statement
    public void _case(Continue cont) {
        recordJump(cont.target, contJumps);
        markDead();
    }

    // process do-while statement
    public void _case(DoLoop dloop) {
        // Snapshot of what was unassigned on entry, used to detect variables with modifier bit
        // 0x10 assigned inside the loop.
        BitSet prevUninits = inits.unassignedSet.dup();
        scanStat(dloop.body);
        // States recorded by continue are merged before the condition, which is where continue
        // lands.
        resolveJumps(dloop, contJumps);
        scanCond(dloop.cond);
        inits = initsWhenFalse;
        checkLoopAssignments(dloop.pos, prevUninits);
        // A constant true condition never exits normally. Breaks to this loop are merged
        // afterwards in scanStat, which sets alive again.
        alive = alive && !isTrueCond(dloop.cond);
        inits = initsWhenTrue;
        initsWhenTrue = null;
        initsWhenFalse = null;
    }

    // process while statement
    public void _case(WhileLoop wloop) {
        BitSet prevUninits = inits.unassignedSet.dup();
        scanCond(wloop.cond);
        BitSetPair initsAhead = initsWhenTrue;
        inits = initsWhenFalse;
        initsWhenTrue = null;
        initsWhenFalse = null;
        boolean prevAlive = alive;
        // The body is unreachable when the condition is a constant false.
        alive = prevAlive && !isFalseCond(wloop.cond);
        scanStat(wloop.body);
        resolveJumps(wloop, contJumps);
        checkLoopAssignments(wloop.pos, prevUninits);
        alive = prevAlive && !isTrueCond(wloop.cond);
        inits = initsAhead;
    }

    // process embedded block of statements (local scope)
    public void _case(Block blo) {
        // save the current localVarIndex
        int  prevNextVarAdr = nextVarAdr;
        scanStats(blo.stats);
        nextVarAdr = prevNextVarAdr;
    }

    // process function definition
    public void _case(FunDef fdef) {
        if (fdef.body == null) // if member function has abstract or native modifier or it is an interface member function
            return;
        // Each function gets fresh jump tables, so jumps never resolve across functions.
        breakJumps = new Hashtable();
        contJumps = new Hashtable();
        //set initial state
        BitSetPair prevInits = inits.dup();
        TypSet prevExcs = handledExcs;
        int prevNextVarAdr = nextVarAdr;
        boolean isConstructor = isConstructorDef(fdef);
        if (isConstructor) {
            handledExcs = TypSet.append(fdef.obj.typ.thrownExcs(), handledExcs);
        }
        else {
            // variables of the enclosing context count as initialized
            handledExcs = fdef.obj.typ.thrownExcs();
            // For the range below, fields of the class from firstVarAdr count as assigned (see
            // comment above).
            for (int i = firstVarAdr; i < nextVarAdr; i++)
                inits.set(i);
        }
        for (int i = 0; i < fdef.params.length; i++) {
            // registers the parameter and sets it as initialized
            trackDefFlow(fdef.params[i]);
            letInitAndSplit(fdef.params[i].pos, (VarObj)fdef.params[i].obj);
        }
        scanStat(fdef.body);
        int returnPos = fdef.body.pos;
        if (alive && fdef.obj.typ.resTyp().tag != 12)
            Report.error(returnPos, CompilerErrors.missingReturn);
        if (isConstructor) {
            // Body locals were already released by Block, so only the class's tracked fields and
            // the always-assigned parameters remain in this range.
            for (int i = firstVarAdr; i < nextVarAdr; i++) {
                // error if uninits
                checkInitialized(returnPos, trackedVars[i]);
            }
        }
        // restore initial state
        handledExcs = prevExcs;
        inits = prevInits;
        // restore variable adr
        nextVarAdr  = prevNextVarAdr;
    }

    // process statement expression
    public void _case(Exec statexpr) {
        scanExpr(statexpr.expr);
    }

    // process for statement
    public void _case (ForLoop fl) {
        int prevNextVarAdr = nextVarAdr;
        scanStats(fl.e1);
        BitSet prevUninits = inits.unassignedSet.dup();
        boolean prevAlive = alive;
        BitSetPair initsAhead;
        if (fl.e2 != null) {
            scanCond(fl.e2);
            initsAhead = initsWhenTrue;
            inits = new BitSetPair(initsWhenFalse.assignedSet,initsWhenTrue.unassignedSet);
            initsWhenTrue = null;
            initsWhenFalse = null;
            prevAlive =  alive;
            alive = prevAlive & !isFalseCond(fl.e2);
        } else {
            // With no condition the loop exits only by break. Marking all variables assigned lets
            // the merged break states decide the state after the loop.
            initsAhead = inits.dup().set(firstVarAdr, nextVarAdr);
            tryInits.unassignedSet.and(inits.unassignedSet);
        }
        scanStat(fl.body);
        resolveJumps(fl, this.contJumps);
        scanExprs(fl.e3);
        checkLoopAssignments(fl.pos, prevUninits);
        // A for loop without condition completes normally only through a break, merged later by
        // scanStat.
        alive = prevAlive && (fl.e2 != null) && !isTrueCond(fl.e2);
        inits = initsAhead;
        nextVarAdr = prevNextVarAdr;
    }

    // process "labeled statement:name"
    public void _case(Labelled lab) {
        //just flow and resolve jump
        scanStat(lab.stat);
    }

    public void _case(Switch sw) {
        // just flow and resolve jump
        int prevNextVarAdr =nextVarAdr;
        scanExpr(sw.sel);
        // preserve inits state;
        BitSetPair initsAhead =inits.copy();
        boolean prevAlive = alive;
        boolean defFound = false;
        for (int i = 0; i < sw.cases.length; i++) {
            // Each case restarts from the selector's assignedSet.
            inits.assignedSet = initsAhead.assignedSet.dup();
            alive = prevAlive;
            scanStats(sw.cases[i].stats);
            defFound = defFound || (sw.cases[i].pat == null);
        }
        // Without a default case the switch can be skipped entirely, so the state before it is
        // merged in.
        if (!defFound) {
            alive |= prevAlive;
            inits.assignedSet.and(initsAhead.assignedSet);
        }
        nextVarAdr = prevNextVarAdr;
    }

    // propagates flow to element
    public void _case(Apply apply) {
        scanExpr(apply.fn);
        scanExprs(apply.args);
        // Checked exceptions declared by the callee are recorded after the arguments are scanned.
        markThrownAll(apply.fn.pos, TypSet.elems(apply.fn.typ.thrownExcs()));
    }

    // propagates flow to element
    public void _case(Assert assertion) {
        BitSetPair initsPrev = inits.dup();
        scanCond(assertion.cond);
        // After the assert, assignedSet is the state before it, because the condition may never
        // run. Only the unassigned set takes the condition's false outcome.
        initsPrev.unassignedSet = initsWhenFalse.unassignedSet;
        if (assertion.message != null) {
            inits = initsWhenTrue.copy();
            initsWhenTrue = null;
            initsWhenFalse = null;
            scanExpr(assertion.message);
        }
        inits = initsPrev;
        initsWhenTrue = null;
        initsWhenFalse = null;
    }

    // propagates flow to elements
    public void _case(Aggregate aggregate) {
        scanExprs(aggregate.elems);
    }

    // process variable definition
    public void _case(VarDef vdef) {
        if (isTrackedVar(vdef.obj)) {
            trackVar((VarObj)vdef.obj);
            if (vdef.init != null) {
                scanExpr(vdef.init);
                inits.set(((VarObj)vdef.obj).adr);
            } else {
                // A declaration without initializer clears its bit, which may still be set from an
                // earlier variable at the same address.
                inits.clear(((VarObj)vdef.obj).adr);
            }
        } else if (vdef.init != null) {
            scanExpr(vdef.init);
        }
    }

    // process unary operator
    public void _case(Unop unop) {
        // Tag 73 only swaps the true and false states of its operand.
        if (unop.tag == 73) {
            scanCond(unop.operand);
            BitSetPair initsTrue = initsWhenTrue;
            initsWhenTrue = initsWhenFalse;
            initsWhenFalse = initsTrue;
        } else if (unop.tag != 75 && unop.tag != 76 && unop.tag != 77 && unop.tag != 78) {
            scanExpr(unop.operand);
        } else {
            // these operators assign their operand
            scanExpr(unop.operand);
            letInitTarget(unop.operand);
        }
    }

    // propagates flow to element
    public void _case(Typeop typeop) {
        scanExpr(typeop.expr);
    }

    // process throw statement
    public void _case(Throw thr) {
        scanExpr(thr.expr);
        markThrown(thr.pos, thr.expr.typ);
        markDead();
    }

    // process synchronized statement
    public void _case(Synchronized sync) {
        scanExpr(sync.lock);
        scanStat(sync.body);
    }

    // propagates flow to elements
    public void _case(Subscript subscript) {
        scanExpr(subscript.struc);
        scanExpr(subscript.index);
    }

    // propagates flow to element
    public void _case(Select select) {
        scanExpr(select.struc);
    }

    // process return statement
    public void _case(Return ret) {
        scanExpr(ret.expr);
        markDead();
    }

    // propagates flow to dimensions
    public void _case(NewArray array) {
        scanExprs(array.dims);
    }

    // process instance creation
    public void _case(NewClass nc) {
        scanExpr(nc.encl);
        scanExprs(nc.args);
        trackDefFlow(nc.def);
        if (nc.constructor != null) {
            markThrownAll(nc.clazz.pos, TypSet.elems(nc.constructor.typ.thrownExcs()));
        }
    }

    // use of a variable
    public void _case(Ident ident) {
        if (isTrackedVar(ident.obj)) {
            checkInitialized(ident.pos, (VarObj)ident.obj);
        }
    }

    // process assignment
    public void _case(Assignop assignop) {
        // the left side is not scanned when tag 49 assigns to a plain identifier
        if (assignop.tag != 49 || assignop.left.tag != 1) {
            scanExpr(assignop.left);
        }
        scanExpr(assignop.right);
        letInitTarget(assignop.left);
    }


    void scanStats(AST[] stats) {
        if (stats == null)
            return;
        for (int i = 0; i < stats.length; i++) {
            scanStat(stats[i]);
        }
    }

    void scanStat(AST stat) {
        if (stat == null)
            return;
        // An empty block (tag 17) in dead code is not reported.
        if (!alive && ((stat.tag != 17) || (((Block)stat).stats.length > 0))) {
            Report.error(stat.pos, CompilerErrors.unreachableStatement);
            // one report per scope
            alive =  true;
        }
        stat.visit(this);
        // Breaks targeting this statement are merged into the state after it.
        resolveJumps(stat, breakJumps);
    }


    public void trackDefFlow(AST def) {
        if (def == null)
            return;
        def.visit(this);
        // An initializer block (tag 17) that cannot complete normally is an error.
        if (!alive && (def.tag == 17))
            Report.error(def.pos, CompilerErrors.initCompletion);
    }

    void scanCond(AST cond) {
        if (cond == null)
            return;
        // For a constant false condition, the true branch is dead, so it gets every variable
        // marked assigned, as in markDead. The reverse holds for a constant true condition.
        if (isFalseCond(cond)) {
            tryInits.unassignedSet.and(inits.unassignedSet);
            initsWhenTrue = inits;
            initsWhenFalse = inits.dup().set(firstVarAdr, nextVarAdr);
        } else if (isTrueCond(cond)) {
            tryInits.unassignedSet.and(inits.unassignedSet);
            initsWhenFalse = inits;
            initsWhenTrue = inits.dup().set(firstVarAdr, nextVarAdr);
        } else {
            cond.visit(this);
            // A non-null inits means the expression did not split the state. Both outcomes share
            // it, but initsWhenTrue is a copy so later merges into one do not change the other.
            if (inits != null) {
                // do not overwrite inits
                initsWhenFalse = inits;
                initsWhenTrue = inits.dup();
            }
        }
        // inits is left null to tell the caller that the result is in initsWhenTrue and
        // initsWhenFalse.
        inits = null;
    }

    void scanExprs(AST[] exprs) {
        if (exprs == null)
            return;
        for (int i = 0; i < exprs.length; i++) {
            scanExpr(exprs[i]);
        }
    }

    void scanExpr(AST expr) {
        if (expr != null) {
            expr.visit(this);
            // A split state (for example a tag 30 operand used as a value) is merged back into
            // one.
            if (inits == null)
                inits = initsWhenTrue.and(initsWhenFalse);
            initsWhenFalse = null;
            initsWhenTrue = null;
        }
    }

    void checkLoopAssignments(int pos, BitSet prevUninits) {
        for (int i = firstVarAdr; i < nextVarAdr; i++) {
            VarObj var = trackedVars[i];
            if ((var != null) && ((var.modifiers & 0x10) != 0) &&
                !inits.unassignedSet.get(i) && prevUninits.get(i)) {
                    Report.error(pos, CompilerErrors.assignedInLoop, var.name);
                }
        }
    }


    void resolveJumps(AST state, Hashtable jumps) {
        BitSetPair residue = (BitSetPair)jumps.get(state);
        if (residue != null) {
            // A statement that any jump targets is reachable even if control could not fall into
            // its end.
            inits.and(residue);
            alive = true;
        }
    }

    void recordJump(AST state,  Hashtable jumps){
        BitSetPair prevState = (BitSetPair)jumps.get(state);
        if (prevState == null) {
            // Stored as a copy because inits keeps changing. Later jumps to the same target are
            // intersected in.
            jumps.put(state, inits.dup());
        } else {
            prevState.and(inits);
        }
    }



    // section 2: support function for defenit init analisis


    // reports a use of a variable that is not definitely assigned
    void checkInitialized(int pos, VarObj var) {
        if (!inits.assignedSet.get(var.adr)) {
            Report.error(pos, CompilerErrors.notInitialized, var);
            // Setting the bit after reporting keeps further uses of the variable from reporting
            // again on this path.
            inits.assignedSet.set(var.adr);}
    }

    void markDead() {
        tryInits.unassignedSet.and(inits.unassignedSet);
        // make all variables assigned, assume errors handled
        inits.set(firstVarAdr, nextVarAdr);
        alive = false;
    }

    void markThrownAll(int pos, Typ[] excs) {
        if (excs != null) {
            for (int i = 0; i < excs.length; i++) {
                markThrown(pos, excs[i]);
            }
        }
    }

    // records a thrown exception and reports it if it is not handled
    void markThrown(int pos, Typ excTyp) {
        // Unchecked exceptions are neither reported nor recorded. A checked one is recorded even
        // when reported.
        if (!Attr.isUncheckedException(excTyp)) {
            if (!TypSet.elem(handledExcs, excTyp))
                Report.error(pos, CompilerErrors.unreportedException, excTyp);
            thrownExcs =  TypSet.incl(thrownExcs, excTyp);
        }
    }

    // tells if the node is a constructor definition
    boolean isConstructorDef(AST d) {
        if (d.tag != 65) return false;
        return ((FunDef)d).isInitializer();
    }

    // set var as inited preserving beyond split assonments
    void letInit(int pos, VarObj var) {
        // Assigning a variable with modifier bit 0x10 is an error unless it is definitely
        // unassigned.
        if ((var.modifiers & 0x10) != 0 && !inits.unassignedSet.get(var.adr))
            Report.error(pos, CompilerErrors.possiblyInitialized, var);
        if (!inits.assignedSet.get(var.adr)) {
            inits.set(var.adr);
        }
    }

    // set var as inited with splitting or fork out conditions
    void letInitAndSplit(int pos, VarObj var) {
        // Inside a condition the assignment must show in both outcomes. moreInits holds the bits
        // letInit removed from the unassigned set, for example only bit 5 when the variable at
        // address 5 is assigned. Both branch states gain the assignment and lose those bits.
        if (inits == null) {
            // inits==null inside a condition
            BitSetPair initsClone = initsWhenFalse.dup();
            BitSetPair initsFalseClone = initsWhenTrue.dup();
            inits = initsWhenTrue.and(initsWhenFalse);
            BitSetPair initsBefore = inits.dup();
            letInit(pos, var);
            BitSet moreInits = initsBefore.unassignedSet.without(inits.unassignedSet);
            initsWhenFalse.assignedSet = initsClone.assignedSet.or(inits.assignedSet);
            initsWhenFalse.unassignedSet = initsClone.unassignedSet.without(moreInits);
            initsWhenTrue.assignedSet = initsFalseClone.assignedSet.or(inits.assignedSet);
            initsWhenTrue.unassignedSet = initsFalseClone.unassignedSet.without(moreInits);
            inits = null;
        } else {
            letInit(pos, var);
        }
    }

    void letInitTarget(AST lval) {
        if ((lval.tag == 1) || (lval.tag == 2)) {
            Obj obj = ((IdRef)lval).obj;
            if (isTrackedVar(obj))
                letInitAndSplit(lval.pos, (VarObj)obj);
        }
    }

    boolean isTrackedVar(Obj v) {
        // Fields with an initializer are not tracked, since their declaration assigns them.
        return (v != null)
               && (v.kind == 4)
               && ((v.owner.kind == 8)
                   // local variables are handled here, but member fiellds are handled by class
                   || (v.owner == currentClass && ((v.modifiers & 0x10) != 0) && ((VarObj)v).initializer == null)
                  );
    }

    boolean isAnonymousClass(ClassDef cl) {
        // A name starting with a digit cannot come from a source identifier, so it marks an
        // anonymous class.
        return (cl.name == null) || (cl.name.len == 0) || Character.isDigit(cl.name.toString().charAt(0));
    }

    boolean isFalseCond(AST cond) {
        return (cond.typ.tag == 10) && cond.typ.isConstant() && (cond.typ.constValue().intValue() == 0);
    }

    boolean isTrueCond(AST cond) {
        return (cond.typ.tag == 10) && cond.typ.isConstant() && (cond.typ.constValue().intValue() != 0);
    }

    int modifiersOf(AST definition) {
        if (definition.tag == 17)
            return ((Block)definition).mods;
        else if (definition instanceof Def) {
            return ((Def)definition).mods;
        } else {
            return 0;
        }
    }


    void trackVar(VarObj var) {
        // The table doubles when full, for example from 16 to 32 slots. Addresses stay dense from
        // 0 and are reused once a scope releases them.
        if (nextVarAdr == trackedVars.length) {
            VarObj enlargedTrackedVars[] = new VarObj[nextVarAdr * 2];
            System.arraycopy(trackedVars, 0, enlargedTrackedVars, 0, nextVarAdr);
            trackedVars = enlargedTrackedVars;
        }
        trackedVars[nextVarAdr] = var;
        var.adr = nextVarAdr++;
    }

    public FlowAnalysis() {
        super();
    }
}
