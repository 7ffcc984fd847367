/*
 * Wraps an expression used as a statement. attribute checks the kind, types the expression and
 * retags increments and decrements. generate loads the expression unless it is a call whose
 * function resolves to an OperatorObj with a nonzero opcode; in that case only fallback, if set,
 * is generated.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.OperatorObj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Typ;

public class Exec extends AST {

	public AST expr;
	AST fallback = null;

	void print(int i) {
		expr.show();
	}

	public void visit(Visitor v) { v._case(this); }

	Item generate() {
		TypeCodes.markLine(pos);
		// getOpcode reads id.obj, which is resolved while the call is being attributed, so
		// generate expects attribute to have run.
		if (getOpcode() == 0) {
			expr.genLoad();
		} else {
			if (fallback != null) {
				fallback.genLoad();
			}
		}
		return Item.voidItem;
	}

	int getMode() {
		return AST.modeValue;
	}

	Typ attribute(Env env, int md, Typ pt) {
		if (md != 32 && !Attr.requireKindSubset(pos, 20, md))
			typ = Predef.errTyp;
		else {
			expr.attribute(env, md, Predef.anyTyp);
			typ = pt;
		}
		// increments and decrements used as statements take another tag
		if (expr.tag == 77) {
			expr.tag = 75;
		} else if (expr.tag == 78) {
			expr.tag = 76;
		} else if (expr.tag == 5) {
			getOpcode();
		}

		return typ;
	}

	/**
	 * Returns the opcode of a call whose function is a tag-1 node bound to an OperatorObj, or 0
	 * for every other expression.
	 */
	private int getOpcode() {
		if (expr.tag != 5)
			return 0;
		Apply app = (Apply)expr;
		AST fn = app.fn;
		if (fn.tag != 1)
			return 0;
		Ident id = (Ident)fn;
		Obj owner = id.obj;
		if (!(owner instanceof OperatorObj))
			return 0;
		OperatorObj opObj = (OperatorObj)owner;
		return opObj.opcode;
	}

	Exec(int pos, AST expr, Typ typ) {
		super(pos, 27);
		this.expr = expr;
		this.typ = typ;
	}

	Exec(int pos, AST expr) {
		super(pos, 27);
		this.expr = expr;
	}



}
