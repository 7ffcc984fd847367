package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/** A synchronized statement 
 *
 */
public class Synchronized extends Try {
    int lockSlot;
    public AST lock;
    Synchronized(int pos, AST lock, AST body) {
	super(pos, body,
	    ASTS.newList(),
	    new Block(pos, ASTS.newList()));
	tag = 20;
	this.lock = lock;
    }

    void print(int indent) {
	Report.printText("synchronized (");
	lock.show();
	Report.printText(") ");
	body.show();
    }

    public void visit(Visitor v) {
	v._case(this);
    }

    /**
     * The lock value is kept in a local slot so that both the normal exit and the exception exit
     * can release the same monitor.
     */
    Item generate() {
	typeCodes.markLine(pos);
	lockSlot = typeCodes.allocLocal(lock.typ);
	Item lockItem = ImmediateItem.forSlot(pos, lockSlot);
	lock.genStore();
	lockItem.store(lock.typ);
	lockItem.load(lock.typ);
	typeCodes.emitOpAuto(194); // monitorenter
	startInits = typeCodes.copyInVars();
	startPc = typeCodes.currentPc();
	body.genLoad();
	exitInits = typeCodes.copyInVars();
	exitUninits = typeCodes.copyOutVars();
	Bits finalExits = exitUninits;
	endPc = typeCodes.currentPc();
	// Releases the monitor on normal completion, before the jump over the handler.
	emitMonitorExit();
	// An empty body gets no handler, since an exception range with start equal to end cannot be
	// emitted.
	if (startPc != endPc) {
	    // normal exit from try block
	    BranchChain exitJump = typeCodes.emitJump(167); // goto
	    typeCodes.resetRegs();
	    typeCodes.restoreState(1, startInits, finalExits);
	    // catch-all handler: release the lock and rethrow
	    typeCodes.addCatchRange(startPc, endPc, typeCodes.currentPc(), 0);
	    emitMonitorExit();
	    typeCodes.emitOpAuto(191); // athrow
	    // The rethrown exception is the only value on the stack.
	    typeCodes.setStackDepth(1);
	    typeCodes.resolveJump(finallyJumps);
	    if (typeCodes.alive) {
		typeCodes.markDead();
		typeCodes.resolveJump(exitJump);
	    }
	}
	if (typeCodes.alive)
	    typeCodes.restoreState(typeCodes.getStackDepth(), exitInits, finalExits);
	return Item.voidItem;
    }

    int exitPc() {
        return body.exitPc();
    }

    void emitMonitorExit() {
	if (typeCodes.alive) {
	    ImmediateItem.forSlot(pos, lockSlot).load(lock.typ);
	    typeCodes.emitOpAuto(195); // monitorexit
	}
    }

    Typ attribute(Env env, int mode, Typ pt) {
	Attr.checkRefType(lock.pos, lock.attribute(env, 20,
	    Predef.anyTyp));
	if (lock.typ == Proj.cur.nullTyp)
	    Report.error(lock.pos, CompilerErrors.nullIllegal);
	return super.attribute(env, mode, pt);
    }

}
