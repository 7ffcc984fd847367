/*
 * Compiles throw statements. attribute rejects an expression typed nullTyp, reports a thrown type
 * not covered by env.caughtTypes, and adds checked types to env.typeSets[0]. generate evaluates
 * the expression and emits athrow.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;

/** A throw statement.
 */
public class Throw extends Jump {
    public AST expr;

    Throw(int pos, AST expr) {
	super(pos, 14);
	this.expr = expr;
    }

    void print(int indent) {
	Report.printText("throw ");
	expr.show();
    }

    public void visit(Visitor v) {
	v._case(this);
    }
    Item generate() {
	TypeCodes.markLine(pos);
	expr.genStore();
	TypeCodes.emitOpAuto(191); // athrow
	return Item.voidItem;
    }

    int getMode() {
	return AST.modeVoid;
    }

    Env env;

    Typ attribute(Env env, int mode, Typ pt) {
	pendingExits = null;
	// The environment is kept on the node after attribution.
	this.env = env;
	Typ thrownType = expr.attribute(env, 20,
	    Proj.cur.throwableTyp);
	if (thrownType == Proj.cur.nullTyp) {
	    Report.error(expr.pos, CompilerErrors.nullIllegal);
	}
	Typ thrownCandidate = Attr.findUnreported(
	    new TypSet(thrownType, null),
	    env.caughtTypes);
	if (thrownCandidate != null) {
	    Report.error(pos,
		CompilerErrors.unreportedException,
		thrownCandidate);
	}
	if (!Attr.isUncheckedException(thrownType)) {
	    env.typeSets[0] = TypSet.incl(
		env.typeSets[0], thrownType);
	}
	// The statement's type is the expected type pt, unchanged.
	typ = pt;
	return typ;
    }

}
