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
	TypeCodes.markLine(pos);
	lockSlot = TypeCodes.allocLocal(lock.typ);
	Item lockItem = LocalItem.create(pos, lockSlot);
	lock.genStore();
	lockItem.store(lock.typ);
	lockItem.load(lock.typ);
	TypeCodes.emitOpAuto(194); // monitorenter
	startBits = TypeCodes.copyInVars();
	startPc = TypeCodes.currentPc();
	body.genLoad();
	endBits = TypeCodes.copyInVars();
	catchBits = TypeCodes.copyOutVars();
	Bits finalExits = catchBits;
	endPc = TypeCodes.currentPc();
	// Releases the monitor on normal completion, before the jump over the handler.
	emitMonitorExit();
	// An empty body gets no handler, since an exception range with start equal to end cannot be
	// emitted.
	if (startPc != endPc) {
	    // normal exit from try block
	    BranchChain exitJump = TypeCodes.emitJump(167); // goto
	    TypeCodes.resetRegs();
	    TypeCodes.restoreState(1, startBits, finalExits);
	    // catch-all handler: release the lock and rethrow
	    TypeCodes.addCatchRange(startPc, endPc, TypeCodes.currentPc(), 0);
	    emitMonitorExit();
	    TypeCodes.emitOpAuto(191); // athrow
	    // The release subroutine is entered by jsr with the return address on the operand stack,
	    // so the depth is 1.
	    TypeCodes.setStackDepth(1);
	    // Every jsr of a break, continue or return in the body lands here: release the lock and
	    // ret.
	    TypeCodes.resolveJump(finalizerJump);
	    int slot = TypeCodes.allocLocal(Proj.cur.objectTyp);
	    LocalItem retPc = LocalItem.createChecked(pos, slot);
	    retPc.store(Proj.cur.objectTyp);
	    emitMonitorExit();
	    TypeCodes.emitOpWide(169, TypeCodes.regOf(slot)); // ret
	    if (TypeCodes.alive) {
		TypeCodes.markDead();
		TypeCodes.resolveJump(exitJump);
	    }
	}
	if (TypeCodes.alive)
	    TypeCodes.restoreState(TypeCodes.getStackDepth(), endBits, finalExits);
	return Item.voidItem;
    }

    int getMode() {
        return body.getMode();
    }

    void emitMonitorExit() {
	if (TypeCodes.alive) {
	    LocalItem.create(pos, lockSlot).load(lock.typ);
	    TypeCodes.emitOpAuto(195); // monitorexit
	}
    }

    Typ attribute(Env env, int mode, Typ pt) {
	Attr.requireObjectType(lock.pos, lock.attribute(env, 20,
	    Predef.anyTyp));
	if (lock.typ == Proj.cur.nullTyp)
	    Report.error(lock.pos, CompilerErrors.nullIllegal);
	return super.attribute(env, mode, pt);
    }

}
