/*
 * Represents a switch arm whose pattern is null for default. attribute types the pattern against
 * int and unifies the statement types; the arm's mode is that of its statement list.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public
class Case extends AST
{
	public AST[]	stats;
	int	value;
	public AST pat;

	void
	print(int n)
	{
		IndentPrinter.printIndent();
		if (pat == null) Report.printText("default");
		else {
			Report.printText("case ");
			pat.show();
		}
		Report.printText(":\n");
		IndentPrinter.increaseIndent();
		AST.printStatements(stats);
		IndentPrinter.decreaseIndent();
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
		int i;
		// Only the statements are emitted here; the pattern is not generated.
		for (i = 0; i < stats.length; i++) stats[i].genLoad();
		return Item.voidItem;
	}

	int
	getMode()
	{
		return Block.exitStateOf(stats);
	}

	Typ
	attribute(Env env, int kinds, Typ typ)
	{
	int		i;
		if (pat != null) pat.attribute(env, 20, Proj.cur.intTyp);
		this.typ = typ;
		for (i = 0; i < stats.length; i++)
			this.typ = Attr.unifyNumericTypes(stats[i].pos,this.typ,stats[i].attribute(env, 20, typ));
		return this.typ;
	}

	Case( int pos, AST pat, ASTS stats)
	{
		super(pos,19);
		this.pat = pat;
		this.stats = stats.shrink();
	}
}
