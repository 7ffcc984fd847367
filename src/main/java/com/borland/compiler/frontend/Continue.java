/*
 * Models a continue statement. attribute resolves the loop it jumps to, looking through labels to
 * the statement they name, and generate uses that target, so attribute must run first.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Typ;

public class Continue extends Jump {

	// The statement to which we jump.
	Loop target;

	// The label of the target statement, if given explicitly.
	public Name label;

	void print(int i) {
		Report.printText("continue");
		if (label != null)
			Report.printText(" " + String.valueOf(label));
	}

	public void visit(Visitor v) { v._case(this); }

	Item generate() {
		TypeCodes.markLine(pos);
		unwindAll();
		// 167 is the goto opcode
		target.savedState = TypeCodes.mergeJumps(target.savedState, TypeCodes.emitJump(167));
		return Item.voidItem;
	}

	int getMode() {
		return AST.modeType;
	}

	Typ attribute(Env env, int md, Typ pt) {
		super.pendingExits = null;
		// findJumpTarget may give back the Labelled statement rather than a loop; the check below
		// replaces it with the labelled statement, which must carry one of the three accepted
		// tags, 9 being DoLoop's own tag.
		target = findJumpTarget(env, label);
		if (target instanceof Labelled) {
			Labelled l = (Labelled)target;
			// skip over nested labels
			while (l.stat.tag == 15) l = (Labelled)l.stat;
			if (l.stat.tag != 12 &&
				l.stat.tag != 11 &&
				l.stat.tag != 9) {
				Report.error(pos, CompilerErrors.notLoopLabel, label);
			} else target = (Loop)l.stat;
		}
		return typ = pt;
	}

	Continue(int pos, Name label) {
		super(pos, 24);
		this.label = label;
	}



}
