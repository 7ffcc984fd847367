/*
 * Represents both the if statement (tag 28) and the conditional expression (tag 4). With an else
 * part, a constant condition generates only the chosen branch. Otherwise the condition's true
 * chain is kept, its false jumps are resolved before the then part, and an opcode 167 jump skips
 * the else part. For the expression form, attribute unifies the branch types and, when all three
 * parts are constant, takes the chosen branch's type.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public
class Conditional extends AST
{
	public AST elsepart;
	public AST thenpart;
	public AST cond;

	void
	print(int outerPrec)
	{
		if (tag == 28) {
			Report.printText("if (");
			cond.show();
			Report.printText(") ");
			thenpart.show();
			if (elsepart != null) {
				Report.printText(" else ");
				elsepart.show();
			}
		} else {
			IndentPrinter.openParen(outerPrec,-1);
			cond.print(-1);
			Report.printText(" ? ");
			thenpart.print(-1);
			Report.printText(" : ");
			elsepart.print(-1);
			IndentPrinter.closeParen(outerPrec,-1);
		}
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
	BranchChain		falseJumps;
	BranchChain
				trueJumps;
	AST		thenexpr;
	Item	result;
		if (elsepart != null && cond.typ.isConstant()) {
			// A condition value of 1 selects thenpart; any other constant selects elsepart.
			if (((IntConst) cond.typ).intValue() == 1) thenexpr = thenpart;
			else thenexpr = elsepart;
			if (tag == 28) result = thenexpr.generate();
			else result = thenexpr.generate().coerce(thenexpr.typ,typ);
		} else {
			if (tag == 28) TypeCodes.markLine(pos);
			result = cond.generate();
			CondItem tor	= result.toCondition();
			trueJumps = tor.trueChain();
			// When the condition has no false jumps and opcode 168, the then part is not emitted
			// and no jump past it is needed.
			if (tor.falseJumps != null || tor.opcode != 168) {
				TypeCodes.resolveJump(tor.falseJumps);
				if (tag == 28) thenpart.genLoad();
				else {
					thenpart.generate().coerce(thenpart.typ,typ).load(typ);
				}
				falseJumps = TypeCodes.emitJump(167);
			} else falseJumps = null;
			if (elsepart != null) {
				// The else part is emitted only when some jump reaches it.
				if (trueJumps != null) {
					TypeCodes.resolveJump(trueJumps);
					if (tag == 28) elsepart.genLoad();
					else {
						elsepart.generate()
							.coerce(elsepart.typ,typ).load(typ);
				}
				}
				TypeCodes.resolveJump(falseJumps);
			} else {
				TypeCodes.resolveJump(falseJumps);
				TypeCodes.resolveJump(trueJumps);
			}
			// The expression form leaves its value on the stack, both branches having been coerced
			// to typ and loaded.
			result = tag == 28 ? Item.voidItem : Item.stackItem;
		}
		return result;
	}

	int
	getMode()
	{
	int	thenmode;
		thenmode = thenpart.getMode();
		// Without an else part the result is modeValue; otherwise it is the larger of the two
		// branch modes.
		if (elsepart == null) return modeValue;
		else return Basic.max(thenmode,elsepart.getMode());
	}

	/**
	 * Tag 0 on either side wins, and tag 19 yields the other side. A tag below 6 paired with tag 6
	 * gives the lower tag's plain type when the assignability check holds. For tags up to 9 the
	 * search starts at the lower tag and climbs, skipping unset typOfTag entries, until both are
	 * subtypes; e.g. tags 3 and 5 start at 3. Otherwise the result is string, then rtyp, then ltyp
	 * after an assignability check.
	 */
	private
	Typ
	unifyTypes(int pos, Typ ltyp, Typ rtyp)
	{
	int	tag1;
		if (ltyp.tag == 0) return ltyp;
		if (rtyp.tag == 0) return rtyp;
		if (ltyp.tag == 19) return rtyp;
		if (rtyp.tag == 19) return ltyp;
		if (ltyp.tag < 6 && rtyp.tag == 6) {
			if (
				(rtyp.assignable(ltyp))) return Proj.cur.typOfTag[ltyp.tag];
		}
		if (rtyp.tag < 6 && ltyp.tag == 6) {
			if (
				(ltyp.assignable(rtyp))) return Proj.cur.typOfTag[rtyp.tag];
		}
		if (ltyp.tag == 10 && rtyp.tag == 10 )
			return Proj.cur.typOfTag[10];
		if (ltyp.tag <= 9 && rtyp.tag <= 9) {
			tag1 = ltyp.tag < rtyp.tag ? ltyp.tag : rtyp.tag;
			for (;;) {
				if (
					ltyp.subtype(Proj.cur.typOfTag[tag1]) &&
					rtyp.subtype(Proj.cur.typOfTag[tag1])) break;
					tag1++;
				while (Proj.cur.typOfTag[tag1] == null) tag1++;
			}
			return Proj.cur.typOfTag[tag1];
		}
		if (ltyp.subtype(Proj.cur.stringTyp) && rtyp.subtype(Proj.cur.stringTyp)) return Proj.cur.stringTyp;
		if (ltyp.subtype(rtyp)) return rtyp;
		Attr.checkAssignable(pos,rtyp,ltyp);
		return ltyp;
}

	Typ
	attribute(Env env, int kinds, Typ typ)
	{
		if (
		Attr.requireKindSubset(pos, 20, kinds)
		) {
				cond.attribute(env, 20, Proj.cur.booleanTyp);
				this.typ = typ;
				thenpart.attribute(env, 20, typ);
				if (elsepart != null) elsepart.attribute(env, 20, typ);
				if (tag == 4) {
					this.typ = unifyTypes(pos,thenpart.typ,elsepart.typ);
					if ( cond.typ.isConstant() && thenpart.typ.isConstant() && elsepart.typ.isConstant()) {
						if (((IntConst) cond.typ).intValue() == 1) this.typ = thenpart.typ;
						else this.typ = elsepart.typ;
					}
					this.typ = Attr.checkAssignable(pos,this.typ,typ);
				}
			} else
			this.typ = Predef.errTyp;
		return this.typ;
	}

	boolean
	isExpression()
	{
		return true;
	}

	Conditional(int pos, int token, AST left, AST thenpart, AST elsepart, Typ typ)
	{
		this( pos, token,left, thenpart,elsepart);
		this.typ = typ;
	}

	Conditional(int pos, int token, AST left, AST thenpart, AST elsepart)
	{
		super(pos,token);
		this.cond = left;
		this.thenpart = thenpart;
		this.elsepart = elsepart;
	}
}
