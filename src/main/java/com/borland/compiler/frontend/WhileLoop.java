/*
 * Prints, checks and compiles a while loop. attribute checks cond against boolean and the body in
 * its own Env; getMode reports an unreachable body and chooses the loop's mode. generate emits the
 * test at the top, then the body and a backward jump to the test, and finally resolves the break
 * jumps after the loop.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Bits;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public class WhileLoop extends Loop {
    public AST cond;
    public AST body;

    WhileLoop(int pos, AST cond, AST body) {
	super(pos, 11);
	this.cond = cond;
	this.body = body;
    }

    void print(int prec) {
	Report.printText("while (");
	cond.show();
	Report.printText(") ");
	body.show();
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Item generate() {
	TypeCodes.markLine(pos);
	int loop = TypeCodes.currentPc();
	// The exception variable bits are swapped out for the loop and restored with setExcVars at the
	// end.
	Bits bits = TypeCodes.swapExcVars();
	// generate termination test
	CondItem bd = cond.generate().toCondition();
	breakState = bd.trueChain();
	// The body and backward jump are emitted only if the test has false jumps or an opcode other
	// than 168; otherwise only the break chain is resolved.
	if (bd.falseJumps != null || bd.opcode != 168) {
	    TypeCodes.resolveJump(bd.falseJumps);
	    // generate body
	    body.genLoad();
	    // jump back to test
	    TypeCodes.resolveJump(savedState);
	    TypeCodes.markLine(pos);
	    TypeCodes.patchJump(TypeCodes.emitJump(167), loop);
	}
	TypeCodes.resolveJump(breakState);
	TypeCodes.setExcVars(bits);
	return Item.voidItem;
    }

    int getMode() {
	if (cond.typ.isFalse()) {
	    if (body.isSimple()) Report.error(body.pos, CompilerErrors.unreachableStatement);
	} else
	    body.getMode();
	// modeType is returned only for a constant-true condition on an unlabelled loop; every other
	// loop gives modeValue.
	if (cond.typ.isTrue() && !isLabelled)
	    return modeType;
	else
	    return modeValue;
    }

    Typ attribute(Env env, int kind, Typ pt) {
	cond.attribute(env, 20, Proj.cur.booleanTyp);
	Env whileEnv = new Env(env, this);
	typ = body.attribute(whileEnv, 20, pt);
	return typ;
    }
}
