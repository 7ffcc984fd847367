/*
 * Represents a do-while loop. attribute types the body in a fresh loop Env and the condition as
 * boolean. generate emits the body, then the condition, and patches one condition chain back to
 * the body's first instruction.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public class DoLoop extends Loop {

	public AST body;
	public AST cond;

	void print(int i) {
		Report.printText("do ");
		body.show();
		Report.printText(" while (");
		cond.show();
		Report.printText(")");
	}

	public void visit(Visitor v) { v._case(this); }

	Item generate() {

		int topLabel = TypeCodes.currentPc();
		// The exception-variable bits are swapped out for the loop and put back at the end, so the
		// loop's bits do not leak into the surrounding code.
		Bits prevVars = TypeCodes.swapExcVars();

		body.genLoad();
		// continue jumps collected in savedState land here, after the body and right before the
		// condition.
		TypeCodes.resolveJump(savedState);
		TypeCodes.markLine(cond.pos);
		CondItem cs = cond.generate().toCondition();
		TypeCodes.patchJump(cs.falseChain(), topLabel);
		TypeCodes.resolveJump(cs.trueJumps);
		// Break jumps land after the loop, together with the condition's remaining exits.
		TypeCodes.resolveJump(breakState);

		TypeCodes.setExcVars(prevVars);
		return Item.voidItem;
	}

	int getMode() {
		int bc = body.getMode();
		if (isLabelled) {
			return AST.modeValue;
		} else {
			if (cond.typ.isTrue())
				return AST.modeType;
			else
				return bc;
		}
	}

	Typ attribute(Env env, int md, Typ pt) {
		Env loopEnv = new Env(env, this);
		typ = body.attribute(loopEnv, 20, pt);
		cond.attribute(env, 20, Proj.cur.booleanTyp);
		return typ;
	}

	DoLoop(int pos, AST body, AST cond) {
		super(pos, 9);
		this.cond = cond;
		this.body = body;
	}



}
