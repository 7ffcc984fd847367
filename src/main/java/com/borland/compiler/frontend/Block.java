/*
 * Represents a braced statement list, static when modifier bit 3 is set. attribute opens a local
 * environment on a duplicate of the enclosing scope. Directly inside an owner of kind 2, it uses
 * the class header scope instead, with a new FunObj owner and caught types taken from the initS
 * members there. generate releases any locals allocated inside the block once all its statements
 * are emitted.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.TypSet;

public
class Block extends AST
{
	public Env	localEnv		= null;
	public int	mods			= 0;
	public AST	stats[];

	boolean
	isSimple()
	{
		// True as soon as one statement is simple; an empty block is not simple.
		int	i;
		for (i = 0; i < stats.length; i++)
			if (stats[i].isSimple()) return true;
		return false;
	}

	void
	print(int prec)
	{
		if ((mods & (1 << 3)) != 0) System.out.print("static ");
		System.out.print("{\n");
		IndentPrinter.increaseIndent();
		AST.printStatements(stats);
		IndentPrinter.decreaseIndent();
		IndentPrinter.printIndent();
		System.out.print("}");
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
	int		i;
	int		limit;
		// Locals allocated by the statements start at this address and are released after the
		// loop, so later code reuses their slots.
		limit =	TypeCodes.nextLocalAdr();
		for (i = 0; i < stats.length; i++) {
			stats[i].genLoad();
			Item.noop();
		}
		TypeCodes.releaseLocals(limit);
		return Item.voidItem;
	}

	static
	int
	exitStateOf(AST[] stats)
	{
	// Returns the last statement's mode, but returns modeValue as soon as an earlier statement's
	// mode differs from modeValue; an empty list gives modeValue.
	int	mode;
	int	i;
		mode = modeValue;
		for (i = 0; i < stats.length; i++) {
			if (mode != modeValue) return modeValue;
			mode = stats[i].getMode();
		}
		return mode;
	}

	int
	getMode()
	{
		return exitStateOf(stats);
	}

	Typ
	attribute(Env env, int kinds, Typ typ)
	{
	int		i;
	Obj		owner;
	ScopeEntry	e;
	Scope	s;
		if (
		Attr.requireKindSubset(pos, 20, kinds)
		) {
				Attr.checkModifierMask(pos, mods, (1 << 3), false);
				localEnv = new Env(env,this);
				if	(env.scope.owner.kind == 2	) {
					localEnv.scope = env.enclClass.headerScope.duplicate();
					owner = env.scope.owner;
					localEnv.scope.owner = new FunObj(
						mods | (1 << 0) | (1<<4),
						owner.name,
						null,
						owner);
					localEnv.isStatic = (mods & (1 << 3)) != 0;
					s = env.scope;
					// caughtTypes starts from the first initS entry's thrown set and is
					// intersected with each following entry in the same scope, so only types
					// thrown by all of them remain.
					if ((e = s.lookup(Basic.initS,pos)).scope != null)
					{	localEnv.caughtTypes = ((FunTyp) e.obj.typ).thrown;
						for (e = e.next(pos);
								e.scope == s; e = e.next(pos)
							){
								localEnv.caughtTypes = TypSet.intersect(localEnv.caughtTypes,((FunTyp) e.obj.typ).thrown);
						}
					}
					localEnv.typeSets = new TypSet[] {null};
				}
				else
					localEnv.scope = env.scope.duplicate();
				this.typ = typ;
				// Statement types are unified in order, starting from the expected type.
				for (i = 0; i < stats.length; i++) {
					this.typ =
						Attr.unifyNumericTypes(
							stats[i].pos,
							this.typ,
							stats[i].attribute(localEnv, 20, typ));
				}
				localEnv.scope.leave();
		} else
			this.typ = Predef.errTyp;
		return this.typ;
	}

	void
	prepend(AST stat)
	{
	AST[]	newStats;
	int			i;

		// Copies into an array one longer, with stat at index 0.
		newStats = new AST[stats.length + 1];
		newStats[0] = stat;
		for (i = 1; i < newStats.length; i++)
			newStats[i] = stats[i - 1];
		stats = newStats;
	}

	boolean
	hasInitCall()
	{
	int		i;
		for (i = 0; i < stats.length && !isInitCall(stats[i]); i++) ;
		return i < stats.length;
	}

	private
	boolean
	isInitCall(AST tree)
	{
		return	tree != null
			&& tree.tag == 65
			&& Basic.initS.equals(((FunDef) tree).name);
	}

	boolean
	isStatement()
	{
		return true;
	}

	Block(int pos, ASTS stats)
	{
		this(pos,pos,stats);
		// endpos moves to the last statement's position when that statement exists and is
		// non-null; otherwise it stays pos.
		if	(	this.stats.length != 0
			&&	this.stats[this.stats.length - 1] != null
		) this.endpos =	this.stats[this.stats.length - 1].pos;
	}
	
	Block(int	pos,	int	endpos,	ASTS	stats)
	{
		super(pos,17);
		this.stats =	stats.shrink();
		this.endpos	=	endpos;
	}
	

}
