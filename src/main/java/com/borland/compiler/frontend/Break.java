/*
 * Represents a break statement with an optional label. attribute finds its target loop, and
 * generate unwinds, then adds an opcode 167 jump to the target's break chain, so a target must be
 * found before code is generated.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Typ;

public
class Break extends Jump
{
	Loop	target;
	public Name	label;
	
	void print( int outerPrec )
	{
		Report.printText("break");
    if (null != label) Report.printText(" " + label);
	}

	public
	void
	visit(Visitor v)
	{
		v._case(this);
	}

	Item
	generate()
	{
		TypeCodes.markLine(pos);
		unwindAll();
		target.breakState = TypeCodes.mergeJumps(target.breakState,TypeCodes.emitJump(167));
		return Item.voidItem;
	}

	int
	getMode()
	{
		if (target != null) target.isLabelled = true;
		return modeType;
	}

	Typ
	attribute( Env env, int kinds, Typ typ)
	{
		pendingExits = null;
		target = findJumpTarget(env, label);
		this.typ = typ;
		return this.typ;
	}

	Break(int pos, Name label)
	{
		super(pos,23);
		this.label = label;
	}
}
