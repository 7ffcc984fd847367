/*
 * Represents a try statement with its catch clauses and optional finally clause, and handles its
 * printing, type checking and bytecode generation. attribute checks the body and each catch
 * clause, reports duplicate catch types and types the body never throws, and passes uncaught
 * thrown types to the enclosing environment. generate emits the body and handlers, turns the
 * finally clause into a jsr/ret subroutine and keeps pc and variable states in the fields below.
 * genFinallyEntry adds each jsr to finalizerJump, which generate resolves once the subroutine
 * start is known.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;

public class Try extends AST {

    void print(int indent) {
        Report.printText("try ");
        body.show();
        for (int i = 0; i < catchers.length; i++) {
            Report.printText(" catch");
            catchers[i].show();
        }
        if (finalizer != null) {
            Report.printText(" finally ");
            finalizer.show();
        }
    }

    /**
     * Dispatches to the visitor's Try overload, which visits the body, the catchers and the
     * finalizer in that order.
     */
    public void visit(Visitor visitor) { visitor._case(this); }
    
    /** Generate code for statement.
     */
    Item generate(){
                // Snapshots the variable state and pc before the body so the catch-all range and
                // restoreState below can refer to the body's start.
                startBits = TypeCodes.copyInVars();
                startPc = TypeCodes.currentPc();
                body.genLoad();
                endBits = TypeCodes.copyInVars();
                // curBits and catchBits are the same Bits object, so each orSet below also widens
                // catchBits with a handler's out-state.
                Bits curBits = catchBits = TypeCodes.copyOutVars();
                endPc = TypeCodes.currentPc();
                // A body that emits no code can throw nothing, so the catch clauses are not
                // generated and only the finally clause is emitted, inline.
                if (startPc != endPc){
                    // The body's normal exit first calls the finally subroutine, then jumps past
                    // all handlers.
                    genFinallyEntry();
                    BranchChain altJump;
                    // 167 = goto
                    if (TypeCodes.alive) {
                        TypeCodes.dupLine();
                        altJump = TypeCodes.emitJump(167);
                        TypeCodes.dupLine();
                    } else {
                        altJump = TypeCodes.emitJump(167);
                    }
                    // Each handler is followed by its own jsr to the finally subroutine and a goto
                    // merged into altJump, so every normal exit lands after the handlers.
                    for (int i = 0; i < catchers.length; i++) {
                        catchers[i].genLoad();
                        curBits.orSet(TypeCodes.copyOutVars());
                        genFinallyEntry();
                        if (TypeCodes.alive) {
                            TypeCodes.dupLine();
                            altJump = TypeCodes.mergeJumps(altJump, TypeCodes.emitJump(167));
                            TypeCodes.dupLine();
                        } else {
                            altJump = TypeCodes.mergeJumps(altJump, TypeCodes.emitJump(167));
                        }
                    }
                    if (finalizer != null){
                        TypeCodes.resetRegs();
                        TypeCodes.restoreState(1, startBits, curBits);
                        // Adds a catch-all entry (type 0 means any exception in the class file
                        // format) covering the body and every handler. Its handler starts at the
                        // current pc, which is also the end of the range.
                        TypeCodes.addCatchRange(startPc, TypeCodes.currentPc(), TypeCodes.currentPc(), 0);
                        // The handler saves the exception in a new local, runs the finally
                        // subroutine, reloads the exception and rethrows it, so the finally code
                        // also runs on an abnormal exit.
                        LocalItem exception =
                                LocalItem.createChecked(pos, TypeCodes.allocLocal(Proj.cur.objectTyp));
                        exception.store(Proj.cur.throwableTyp);
                        genFinallyEntry();
                        exception.load(Proj.cur.throwableTyp);
                        TypeCodes.emitOpAuto(191); // athrow
                        // The subroutine is entered by jsr, which pushes a return address, so the
                        // stack depth is one at its start.
                        TypeCodes.setStackDepth(1);
                        // Every jsr collected by genFinallyEntry is patched to land here.
                        TypeCodes.resolveJump(finalizerJump);
                        TypeCodes.code.addLineNumber(TypeCodes.code.cp, finalizer.pos >>> 10);
                        // The return address goes into its own local so ret can jump back through
                        // it after the finally code.
                        int slot = TypeCodes.allocLocal(Proj.cur.objectTyp);
                        LocalItem retPc =
                                LocalItem.createChecked(pos, slot);
                        retPc.store(Proj.cur.objectTyp);
                        genFinalizer();
                        Bits merged = TypeCodes.copyInVars();
                        TypeCodes.emitOpWide(169, TypeCodes.regOf(slot)); // ret
                        if (TypeCodes.alive){
                            TypeCodes.markDead();
                            TypeCodes.resolveJumps(altJump);
                            TypeCodes.resolveJump(altJump);
                            TypeCodes.updateVarState(merged);
                        }
                    }
                    else TypeCodes.resolveJump(altJump);
                } else
                    if (finalizer != null)
                        genFinalizer();
                return Item.voidItem;
    }

    /** Return mode of expression.
     */
    int getMode(){
                // Body and handler modes are combined with max, and a finally clause caps the
                // result with min.
                int mode = body.getMode();
                for (int i = 0; i < catchers.length; i++)
                        mode = Basic.max(mode, catchers[i].getMode());
                if (finalizer != null)
                    mode = Basic.min(mode, finalizer.getMode());
                return mode;
    }

    /** Code start position.
     */
    int startPc;

    /** Code end position.
     */
    int endPc;

    /** Generate code for finalizer.
     */
    void genFinalizer(){
        // Used both for the inline case of an empty body and for the subroutine body.
        finalizer.genLoad();
    }

    /** Register states at start and end of block.
     */
    Bits startBits, endBits, catchBits;

    /** Bit set created together with the statement.
     */
    Bits pending;

    /** Head of chain of jsr jumps to the finalizer.
     */
    BranchChain finalizerJump = null;

    /** Emit a jsr to the finalizer, if there is one and code is reachable.
     */
    void genFinallyEntry(){
         // Each live exit gets its own BranchChain link, prepended to finalizerJump with the
         // current pc and variable states. Unreachable code adds no link and emits no jsr.
         if (finalizer != null && TypeCodes.alive){
                 finalizerJump =
                         new BranchChain((TypeCodes.currentPc()), finalizerJump, 1, TypeCodes.copyInVars(), TypeCodes.copyOutVars());
                 TypeCodes.emitJumpOp(finalizerJump, 168); // jsr
         }
    }

    /** Attribute expression.
     */
    Typ attribute(Env env, int pmode, Typ expected){
                // The type starts from expected and is unified in turn with each catch clause, the
                // finally clause and the body.
                typ = expected;
                // Child environment tied to this statement. The catch clauses and the body use it;
                // the finally clause is attributed in the outer env.
                Env envwithtry = new Env(env, this);
                for (int i = 0; i < catchers.length; i++) 
                        typ = Attr.unifyNumericTypes(catchers[i].pos, typ, catchers[i].attribute(envwithtry, 20, expected));
                if (finalizer != null)
                        typ = Attr.unifyNumericTypes(finalizer.pos, typ, finalizer.attribute(env, 20, expected));
                // Caught types are added only after the catch clauses are attributed, and before
                // the body is.
                for (int i = 0; i < catchers.length; i++){
                        Typ thr = catchers[i].params[0].obj.typ;
                        envwithtry.caughtTypes =
                                TypSet.incl(envwithtry.caughtTypes, thr);
                }
                // When the finally clause has modeVoid, Throwable is also listed as caught, and
                // the body's thrown types are not passed outward below.
                if (finalizer != null && finalizer.getMode() == modeVoid){
                        envwithtry.caughtTypes = 
                                TypSet.incl(envwithtry.caughtTypes,
                                                  Proj.cur.throwableTyp);
                }
                // A fresh one-slot set collects the types the body throws, kept apart from those
                // already in env.
                envwithtry.typeSets = new TypSet[]{ null };
                typ = Attr.unifyNumericTypes(body.pos, typ, body.attribute(envwithtry, 20, expected));
                TypSet seen = null;
                // Catch types are checked in order. A type already in seen gets unreachableCatch.
                // A type the body does not throw, and that is not subtype-related to Error or
                // RuntimeException, gets neverThrown; e.g. a catch of Exception passes because it
                // is related to RuntimeException. Only a clause with neither error is added to
                // seen.
                for (int i = 0; i < catchers.length; i++){
                    Typ thrown = catchers[i].params[0].obj.typ;
                    if (TypSet.elem(seen, thrown)){
                        Report.error(catchers[i].pos,CompilerErrors.unreachableCatch);
                    } else if (!TypSet.intersects(envwithtry.typeSets[0], thrown) &&
                            !Proj.cur.errorTyp.subtype(thrown) &&
                            !thrown.subtype(Proj.cur.errorTyp) &&
                            !Proj.cur.runtimeExceptionTyp.subtype(thrown) &&
                            !thrown.subtype(Proj.cur.runtimeExceptionTyp)){
                                Report.error(catchers[i].pos,
                                             CompilerErrors.neverThrown,        thrown);
                    } else {
                        seen = TypSet.incl(seen, thrown);
                    }
                }
                // Body exceptions not covered by an accepted catch type are added to the enclosing
                // env's set, so the code around the statement sees them.
                if (finalizer == null || finalizer.getMode() != modeVoid){
                        TypSet thrown = envwithtry.typeSets[0];
                        while (thrown != null){
                                if (!TypSet.elem(seen, thrown.typ)){
                                        env.typeSets[0] =
                                                TypSet.incl(env.typeSets[0],
                                                                  thrown.typ);
                                }
                                thrown = thrown.next;
                        }
                }
                return typ;
    }


    /** The body of the statement.
     */
    public AST body;

    /** The catch clauses of this try statement.
     */
    public FunDef[] catchers;

    /** The finally clause of this try statement, if present.
     */
    public AST finalizer;

    /**
     * Tag 18 matches the value newTry records in TreeFactory. The catch list is copied into an
     * array of exactly its length, and pending starts as a new empty Bits.
     */
    Try(int pos, AST body,
             ASTS catchers, AST finalizer){
        super(pos, 18);
        this.body = body;
        this.catchers = new FunDef[catchers.length];
        catchers.copyTo(this.catchers);
        this.finalizer = finalizer;
        pending = new Bits();
    }
}
