/*
 * Represents a binary operator node. attribute types both operands, resolves the operator by its
 * spelling in opNames and folds constant operands, and generate then reads that operator's opcode,
 * so attribute must run first. Tags 30 and 31 ("||" and "&&") compile to merged jump chains, and
 * opcode 256 compiles to string concatenation through a string buffer class or a concat method.
 * All other operators go through genBinary, sometimes with the operands swapped so a zero or null
 * constant sits on the right. print chooses parentheses from the opGroup precedence table.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.OperatorObj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;

public
class Binop extends AST
{
	static
	Name valueOfName		= Name.fromString( "valueOf");
	/**
	 * Precedence group for each operator, indexed by tag minus 30 like opNames; e.g. tag 44 is
	 * index 14, "+", in group 8, one below "*", "/" and "%" in group 9.
	 */
	static
	int[]		opGroup			= new	int[ 19 ];

	public AST	left;
	public AST	right;
	
	static
	Name	appendName			= Name.fromString( "append");
	
	static
	Name	opNames[];
	
	static
	Name	toStringName		= Name.fromString( "toString");
	
	/**
	 * Set by attribute; generate casts it to OperatorObj to read its opcode.
	 */
	Obj		operator;
	
	static {
		opGroup[ 0 ]	= 0;
		opGroup[ 1 ]	= 1;
		opGroup[ 2 ]	= 5;
		opGroup[ 3 ]	= 5;
		opGroup[ 4 ]	= 6;
		opGroup[ 5 ]	= 6;
		opGroup[ 6 ]	= 6;
		opGroup[ 7 ]	= 6;
		opGroup[ 8 ]	= 2;
		opGroup[ 9 ]	= 3;
		opGroup[ 10 ]	= 4;
		opGroup[ 11 ]	= 7;
		opGroup[ 12 ]	= 7;
		opGroup[ 13 ]	= 7;
		opGroup[ 14 ]	= 8;
		opGroup[ 15 ]	= 8;
		opGroup[ 16 ]	= 9;
		opGroup[ 17 ]	= 9;
		opGroup[ 18 ]	= 9;

		opNames = new Name[19];
		opNames[ 0 ]	= Name.fromString( "||");
		opNames[ 1 ]	= Name.fromString( "&&");
		opNames[ 2 ]	= Name.fromString( "==");
		opNames[ 3 ]	= Name.fromString( "!=");
		opNames[ 4 ]	= Name.fromString( "<");
		opNames[ 5 ]	= Name.fromString( ">");
		opNames[ 6 ]	= Name.fromString( "<=");
		opNames[ 7 ]	= Name.fromString( ">=");
		opNames[ 8 ]	= Name.fromString( "|");
		opNames[ 9 ]	= Name.fromString( "^");
		opNames[ 10 ]	= Name.fromString( "&");
		opNames[ 11 ]	= Name.fromString( "<<");
		opNames[ 12 ]	= Name.fromString( ">>");
		opNames[ 13 ]	= Name.fromString( ">>>");
		opNames[ 14 ]	= Name.fromString( "+");
		opNames[ 15 ]	= Name.fromString( "-");
		opNames[ 16 ]	= Name.fromString( "*");
		opNames[ 17 ]	= Name.fromString( "/");
		opNames[ 18 ]	= Name.fromString( "%");
	}

	void
	print( int outerPrec )
	{
		IndentPrinter.openParen(outerPrec,opGroup[tag - 30]);
		left.print(opGroup[tag - 30]);
		System.out.print(new StringBuffer(" ").append(opNames[tag-30]).append(" "));
		right.print(opGroup[tag - 30]);
		IndentPrinter.closeParen(outerPrec,opGroup[tag-30]);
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
	Item		r;
	CondItem	resultCond;
	BranchChain		falseJumps;
	CondItem	rightCond;
	int			opc;
	Obj		 sbClass;
		// A folded constant emits only its value, and neither operand is generated.
		if (typ.isConstant()) {
			return ConstItem.of(typ.constValue());
		} else if (tag == 30) {
			r	= left.generate();
			resultCond	= r.toCondition();
			if (resultCond.trueJumps == null && resultCond.opcode == 167) {
					return	resultCond;
			} else {
					falseJumps = resultCond.falseChain();
					TypeCodes.resolveJump(resultCond.trueJumps);
					resultCond = right.generate().toCondition();
					return	CondItem.create(
								resultCond.opcode,
								TypeCodes.mergeJumps(
									falseJumps,
									resultCond.falseJumps
								),
								resultCond.trueJumps
							);
			}
		} else if (tag == 31) {
			// Mirrors the tag 30 case: opcode 168 with no false jumps returns early. Otherwise the
			// true chains are kept and merged, and the left false jumps are resolved before the
			// right operand.
			resultCond	= left.generate().toCondition();
			if (resultCond.falseJumps == null && resultCond.opcode == 168) {
				return	resultCond;
			} else {
				BranchChain trueJumps = resultCond.trueChain();
				TypeCodes.resolveJump(resultCond.falseJumps);
				rightCond	= right.generate().toCondition();
				return	CondItem.create(
							rightCond.opcode,
							rightCond.falseJumps,
							TypeCodes.mergeJumps(
								trueJumps,
								rightCond.trueJumps
							)
						);
			}
		} else {
			opc			= ((OperatorObj) operator).opcode;
			// Concatenation goes through a string buffer when evaluation mode is off and either
			// operand is a tag 44 node or the concat method's kind is not 8.
			if (opc == 256
				&&	(	!Proj.cur.switches.evalExpr
					 &&	(
								left.tag	== 44
							||	right.tag	== 44
							||	Proj.cur.concatMethod().kind != 8
						)
				 	)
			) {
				sbClass	= Proj.cur.stringBufferClass();
				if (sbClass.kind	!= 2) {
					TypeCodes.emitOpAuto( 1 );
				} else {
					appendOperands( left, right, null, (ClassObj) sbClass );
					appendStringConv( ((ClassObj) sbClass).typ );
				}
				r	= Item.stackItem;
			} else if (
				(opc == 165 || opc == 166) && isNullRef(left)
				||	
				(opc == 159 || opc == 160) && isNullInt(left)
			) {
				// Equality against a null or zero left operand only swaps the operands so
				// genBinary's constant rewrite applies; e.g. 0 with opcode 159 ends up as opcode
				// 153 applied to the right operand alone.
				r	= genBinary( pos, tag, opc, right, left, right.generate() );
			} else if (
				opc >= 161 && opc <= 164
				&&
				isNullInt(left)
			) {
				// operands are swapped, so the comparison is mirrored
				switch (opc) {
				case 161:
					opc =	163;
					break;
				case 162:
					opc =	164;
					break;
				case 163:
					opc =	161;
					break;
				case 164:
					opc =	162;
					break;
				}
				r	= genBinary( pos, tag, opc, right, left, right.generate() );
			} else {
				r	= genBinary( pos, tag, opc, left, right, left.generate() );
			}
			return	r;
		}
	}

	/**
	 * Flattens non-constant tag 44 concatenations with opcode 256 into appends on one buffer,
	 * recursing left first so source order is kept. The first leaf creates the buffer: opcode 187
	 * with the buffer type, opcode 89, the leaf converted by appendStringConv, then the buffer's
	 * initS member taking a string. A non-null appendset only records that the buffer exists, and
	 * each later leaf goes through appendOperand. A constant subtree is appended as one folded
	 * operand.
	 */
	static
	Item
	appendOperands( AST t1, AST t2, Item appendset, ClassObj sbClass )
	{
		if	(	t1.tag	== 44
				&& ((OperatorObj) ((Binop) t1).operator).opcode == 256
				&& !t1.typ.isConstant()
		) {
			appendset = appendOperands( ((Binop) t1).left,	((Binop) t1).right,	appendset,	sbClass );
		}
		else
		{
			if (appendset	== null) {
				TypeCodes.emitOpShort( 187, 
					TypeCodes.putType( sbClass.typ )	);
				TypeCodes.emitOpAuto( 89 );
				t1.generate().load( t1.typ );
				appendStringConv( t1.typ );
				Item.stackItem.select( 0,
						Attr.findIn(
							sbClass,
							Basic.initS,
							Proj.cur.stringTyp
						)
					).invoke();
				appendset	= Item.stackItem;
			}
			else
			{
				appendOperand( t1, sbClass );
			}
		}
		if	(	t2.tag	== 44
				&& ((OperatorObj) ((Binop) t2).operator).opcode == 256
				&& !t2.typ.isConstant()
		) {
			appendOperands( ((Binop) t2).left,	((Binop) t2).right,	appendset,	sbClass );
		}
		else { appendOperand( t2, sbClass ); }
		return Item.stackItem;
	}
	
	/**
	 * True for a tag 1 or tag 90 node whose type is a constant with tag at most 6 and value zero.
	 */
	protected static
	boolean
	isNullInt( AST t )
	{
		if	(	(t.tag == 90 || t.tag == 1)
				&& t.typ.isConstant()
				&& t.typ.tag <= 6
			) return t.typ.constValue().intValue() == 0;
		return false;
	}
	
	protected static
	boolean
	isNullRef( AST t )
	{
		if	(	t.tag == 1 && ((IdRef) t).obj == Proj.cur.nullConst	)
			return true;
		return false;
	}

	/**
	 * Loads t1 from its already generated item, then the right side, then the operator. Compare
	 * tokens 32 to 37 ("==" to ">=") return a CondItem, and every other token leaves its value on
	 * the stack.
	 */
	static
	Item
	genBinary( int pos, int	token,	int	opc, AST t1, AST t2, Item left )
	{
	int	tc1, tc2, tc0;
	Item	right;
	Item	r;

		tc1	= TypeCodes.typecode(t1.typ);
		tc2	= TypeCodes.typecode(t2.typ);
		// The wider type code wins; e.g. codes 1 and 3 give 3, so both sides widen to 3 and case 3
		// of the compare switch runs.
		tc0	= tc1 < tc2 ? tc2 : tc1;
		// left coerce
		left.load( t1.typ );
		left = Item.stackItem;
		// Concatenation converts to a string instead of widening, and shift tokens 41 to 43 ("<<",
		// ">>", ">>>") keep the left operand at its own type code.
		if (opc == 256) {
			appendStringConv( t1.typ );
		} else if ( token != 41 && token != 42 && token != 43 )
			left.coercePrimitive(t1.typ,tc1,tc0);
		// In evaluation mode, == and != with a left type of tag 11, 13 or 15 become a call to the
		// EQUAL_TO evaluator field with the right operand as argument; != negates the condition.
		if	(	Proj.cur.switches.evalExpr
			&&	(	t1.typ.tag == 11
				 ||	t1.typ.tag == 15
				 ||	t1.typ.tag == 13
			 	)
			&&	(	token == 32
				 ||	token == 33
			 	)
		) {
			left	= left.select( pos, EvalCallEmitter.findEvalField(EvalCallEmitter.EQUAL_TO) );
			t2.generate().load( t2.typ );
			left.invoke();
			if (token == 33)
				return Item.stackItem.toCondition().negate();
			else
				return	Item.stackItem.toCondition();
		}
		// right coerce and generate operation
		if ((opc == 165 || opc == 166) && isNullRef(t2) ) {
			// Against a null constant, 165 and 166 become 198 and 199; against integer zero, 159
			// to 164 drop by 6 to 153 to 158. In both cases the right operand is never generated.
			opc += 33;
		} else if (opc >= 159 && opc <= 164 && isNullInt(t2) ) {
			opc -= 6;
		} else if (Proj.cur.switches.evalExpr && opc == 256 ) {
			left	= left.select(0,Proj.cur.concatMethod());
			ConstItem.pushInt(1);				// 1 element array
			NewArray.emitNewArray(ArrayTyp.make(Proj.cur.ievaluatorContextClass.typ),1);
			TypeCodes.emitOpAuto( 89 );
			ConstItem.pushInt(0);				// index
			(	t2.generate()	).load( t2.typ );
			appendStringConv( t2.typ );
			(	Item.stackItem.toIndexed()	).store(Proj.cur.objectTyp);
			left.invoke();
   		} else {
			t2.generate().load(t2.typ);
			right = Item.stackItem;
			if (opc == 256) {
				appendStringConv( t2.typ );
			} else if (token != 41 && token != 42 && token != 43)
				right.coercePrimitive(t2.typ,tc2,tc0);
			else if (t2.typ.tag == 7)
				// shift distance of tag 7 is converted
				right.coercePrimitive(t2.typ,tc2,0);
		}
		// emit wrap up code
		if (opc == 256) {
			if	(	!Proj.cur.switches.evalExpr	)
				left.select(0,Proj.cur.concatMethod()).invoke();
			r = Item.stackItem;
		} else {
			switch(token) {
			// For type codes 1, 2 and 3 a compare instruction comes first; for 2 and 3 its variant
			// depends on tokens 34 and 36 ("<" and "<="). The condition then uses opc's low eight
			// bits.
			case 32: case 33: case 34: case 35: case 36: case 37:
				switch(tc0) {
				case 1:
					TypeCodes.emitOpAuto(148);
					break;
				case 2:
					if (token == 34 || token == 36)
						TypeCodes.emitOpAuto(150);
					else
						TypeCodes.emitOpAuto(149);
					break;
				case 3:
					if (token == 34 || token == 36)
						TypeCodes.emitOpAuto(152);
					else
						TypeCodes.emitOpAuto(151);
					break;
				}
				r = CondItem.ofOpcode(opc & 0xFF);
				break;
			default:
				TypeCodes.emitOpAuto(opc);
				r = Item.stackItem;
			}
		}
		return	r;
	}

	/**
	 * Loads one operand and invokes the buffer's append overload for its type, with the null type
	 * looked up as the object type. In evaluation mode a string operand is loaded as the object
	 * type too. Nothing is invoked unless the lookup gives kind 8.
	 */
	static
	void
	appendOperand( AST t, ClassObj sbClass )
	{
	Typ	typ;
		typ	= t.typ;
		if	(	Proj.cur.switches.evalExpr
			 &&	(	typ	== Proj.cur.stringTyp
				 )
				) typ	=	Proj.cur.objectTyp;
		t.generate().load( typ );
		Obj	mth	= Attr.findIn(
					sbClass,
					appendName,
					typ == Proj.cur.nullTyp ? Proj.cur.objectTyp : typ
				);
		if (mth.kind == 8	)
			Item.stackItem.select( 0, mth ).invoke();
	}
	
	/**
	 * Outside evaluation mode, a StringConst type is left alone; otherwise valueOf for the operand
	 * type is invoked (null and tag 13 looked up as the object type), followed by valueOf for the
	 * object type. In evaluation mode, tags 11 and 13 use the object class's toString and other
	 * tags use valueOf; then local 0 is loaded, opcode 95 is emitted and an evaluator method is
	 * called. Each lookup is invoked only when it gives kind 8.
	 */
	static
	void
	appendStringConv( Typ	objTyp )
	{	Obj	mth;
		if	(	Proj.cur.switches.evalExpr
				) {
			if (objTyp	== Proj.cur.nullTyp) {
				objTyp	=	Proj.cur.objectTyp;
			}
			if	(	objTyp.tag == 11 || objTyp.tag == 13) {
				mth = Attr.findIn(
					Proj.cur.objectClass,
					Binop.toStringName,
					null
					);
				if (mth.kind == 8	)
					MemberItem.of(TypeCodes.curPos,mth).invoke();
			} else {
				if	(	objTyp.tag == 13	) {
					objTyp	=	Proj.cur.objectTyp;
				}
				mth	= Attr.findIn(
							Proj.cur.stringClass,
							Binop.valueOfName,
							objTyp
				);
				if (mth.kind == 8	)
					MemberItem.of(TypeCodes.curPos,mth).invoke();
			}
			(
			LocalItem.create(0,1)).load(	Proj.cur.objectTyp	);
			TypeCodes.emitOpAuto(95);
			Item.stackItem.select(0,
				EvalCallEmitter.findEvalMethod(Proj.cur.objectTyp,0)
				).invoke();
		}
		else
		{
			if	(	objTyp instanceof StringConst	) return;
			if (objTyp 	== Proj.cur.nullTyp
				|| objTyp.tag == 13) {
				objTyp	=	Proj.cur.objectTyp;
			}
			mth	= Attr.findIn(
						Proj.cur.stringClass,
						Binop.valueOfName,
						objTyp
				);
			if (mth.kind == 8	)
				MemberItem.of(TypeCodes.curPos,mth).invoke();
			mth	= Attr.findIn(
							Proj.cur.stringClass,
							Binop.valueOfName,
							Proj.cur.objectTyp
				);
			if (mth.kind == 8	)
				MemberItem.of(TypeCodes.curPos,mth).invoke();
		
		}
	}

	/**
	 * Constant operands are folded unless the opcode is 108, 109, 112 or 113 with a constant zero
	 * right operand, which stays unfolded. An operator whose type is not tag 14 gives errTyp.
	 */
	Typ
	attribute(Env env, int kinds, Typ typ)
	{
	Typ	res;
		if (Attr.requireKindSubset(pos, 20, kinds)) {
			Typ ltyp = left.attribute(env, 20, Predef.anyTyp);
			ltyp = Attr.checkNotVoid(pos, env, ltyp);
			Typ rtyp = right.attribute(env, 20, Predef.anyTyp);
			rtyp = Attr.checkNotVoid(pos, env, rtyp);
			Typ argtypes[] = new Typ[] {ltyp, rtyp};
			operator = Attr.resolveIdentifier(pos,opNames[tag-30],env, 8, argtypes);
			res = null;
			if (operator.typ.tag == 14) {
				res = ((FunTyp) operator.typ).restyp;
				int opcode = ((OperatorObj) operator).opcode;
				if (	(	(	opcode == 108
							  ||opcode == 112
							  ||opcode == 109
							  ||opcode == 113
						 	)
					)
					&&
					(	rtyp.isConstant()
					 && ((ConstTyp) rtyp).longValue() == 0
				 	)
				)
					;
				else
				{
					if (ltyp.isConstant() && rtyp.isConstant()) {
						res = ConstFolder.foldBinary(pos,(ConstTyp) ltyp, (ConstTyp) rtyp,	((OperatorObj) operator).opcode,res);
						if (res.isConstant()) {
							// A successful fold clears the operand types, and ltyp and rtyp become
							// their tags' plain types before the comparison check.
							left.typ = right.typ = null;
						}
						ltyp = Proj.cur.typOfTag[ltyp.tag];
						rtyp = Proj.cur.typOfTag[rtyp.tag];
					}
				}
				// Opcodes 165 and 166 need the operand types assignable in at least one direction,
				// else cannotCompare is reported.
				if (
					opcode == 165 || opcode == 166 ) {
					if (
						Attr.isAssignableType(ltyp,rtyp) ||
						Attr.isAssignableType(rtyp,ltyp) ) ;
					else
						Report.error(pos, CompilerErrors.cannotCompare, ltyp, rtyp);
				}
				res = Attr.checkAssignable(pos,res,typ);
			} else
				res = Predef.errTyp;
		} else
			res = Predef.errTyp;
		return	this.typ = res;
	}

	/**
	 * opc becomes the node tag and must lie between 30 and 48, because print and attribute index
	 * opNames and opGroup by tag minus 30.
	 */
	Binop( int	pos, int opc, AST left, AST right )
	{
		super(pos,opc);
		this.left	= left;
		this.right	= right;
	}
}
