/*
 * Handles the unary operators, tags 71 to 78, whose symbols sit in opNames; 75 and 76 are prefix
 * and 77 and 78 postfix increment and decrement. attribute resolves the operator by name against
 * the operand's type, keeps it in operatorObj and folds constant operands, so it must run before
 * generate, which reads the operator's opcode from that object. generate loads the operand and
 * applies the opcode, except that logical not negates a condition item and increments take the
 * in-place or duplicate-and-store paths below.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.OperatorObj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public class Unop extends AST
{
    public AST operand;
    // operator names, indexed by tag - 71
    static Name opNames[] = new Name[8];
    Obj operatorObj;

    static {
	opNames[0] = Name.fromString("+");
	opNames[1] = Name.fromString("-");
	opNames[2] = Name.fromString("!");
	opNames[3] = Name.fromString("~");
	opNames[4] = Name.fromString("++");
	opNames[5] = Name.fromString("--");
	opNames[6] = Name.fromString("++");
	opNames[7] = Name.fromString("--");
    }

    Unop(int pos, int tag, AST operand) {
	super(pos, tag);
	this.operand = operand;
    }

    void print(int prec) {
	// Postfix forms get precedence 11 and print the operator after the operand; tag 77 prints the
	// operand followed by ++.
	int myprec = (tag >= 77) ? 11 : 10;
	IndentPrinter.openParen(prec, myprec);
        if (tag < 77) System.out.print(opNames[tag - 71] + " ");
	operand.print(myprec);
        if (tag >= 77) System.out.print(" " + opNames[tag - 71]);
	IndentPrinter.closeParen(prec, myprec);
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Item generate() {
	if (typ.isConstant())
	    return ConstItem.of(typ.constValue());
	Item od = operand.generate();
	int opc = ((OperatorObj) operatorObj).opcode;
	switch (tag) {
	case 71:
	    od.load(operand.typ);
	    return Item.stackItem;
	case 72:
	    od.load(operand.typ);
	    TypeCodes.emitOpAuto(opc);
	    return Item.stackItem;
	case 73: {
	    CondItem cd = od.toCondition();
	    // Logical not emits no operator: it returns the operand's condition item negated.
	    return cd.negate();
	}
	case 74:
	    od.load(operand.typ);
	    // Complement first pushes a constant chosen by the operand's type code, then applies the
	    // operator to the two values.
	    TypeCodes.emitBoolConst(TypeCodes.typecode(operand.typ));
	    TypeCodes.emitOpAuto(opc);
	    return Item.stackItem;
	case 75: case 76: {
	    // A local item (kind 5) whose type tag is 6 is incremented in its slot, and the local
	    // itself stands for the new value.
	    if (od.kind == 5 && operand.typ.tag == 6) {
		((LocalItem)od).increment(tag==75 ? 1 : -1);
		return od;
	    } else {
		// Otherwise the operand's address parts are duplicated so the store can reuse them after
		// the value is loaded and combined.
		od.dup2(operand.typ);
		od.load(operand.typ);
		TypeCodes.emitOpAuto(TypeCodes.arrayTypeOffset(
                                TypeCodes.typecode(operand.typ)));
		TypeCodes.emitOpAuto(opc);
		// Types with tags below 6 are computed as intTyp and coerced back to the operand type
		// before the store.
		if (operand.typ.tag < 6) {
		    Item.stackItem.coerce(Proj.cur.intTyp, operand.typ);
		}
		return StashItem.wrap(od);
	    }
	}
	case 77: case 78: {
	    if (od.kind == 5 && operand.typ.tag == 6) {
		// The old value is loaded before the slot is incremented, so the stack keeps the value
		// from before the change.
		od.load(operand.typ);
		((LocalItem)od).increment(tag==77 ? 1 : -1);
		return Item.stackItem;
	    } else {
		od.dup2(operand.typ);
		od.load(operand.typ);
		// The old value is duplicated beneath the address, so after store the stack still holds
		// the pre-increment value as the result.
		od.dup(operand.typ, TypeCodes.typeSlotWidth(operand.typ));
		TypeCodes.emitOpAuto(TypeCodes.arrayTypeOffset(
                                TypeCodes.typecode(operand.typ)));
		TypeCodes.emitOpAuto(opc);
		if (operand.typ.tag < 6) {
		    Item.stackItem.coerce(Proj.cur.intTyp, operand.typ);
		}
		od.store(operand.typ);
		return Item.stackItem;
	    }
	}
	default:
	    throw new CompilerError("gen");
	}
    }

    Typ attribute(Env env, int kind, Typ pt) {
	if (Attr.requireKindSubset(pos, 20, kind)) {
	    // Increment and decrement (tags 75 and up) require operand kind 4; the other operators
	    // accept kind 20.
	    int optakes = (tag >= 75) ? 4 : 20;
	    Typ opt = operand.attribute(env, optakes, Predef.anyTyp);
	    operatorObj = Attr.resolveIdentifier(pos, opNames[tag - 71],
					      env, 8, new Typ[] { opt });
	    // Only an operator resolved to a function type (tag 14) gives a result type; any other
	    // resolution makes the node the error type.
	    if (operatorObj.typ.tag == 14) {
		Typ t = ((FunTyp)operatorObj.typ).restyp;
		if (opt.isConstant())
		    t = ConstFolder.foldUnary(pos, (ConstTyp)opt,
			((OperatorObj)operatorObj).opcode, t);
		typ = Attr.checkAssignable(pos, t, pt);
	    } else {
		typ = Predef.errTyp;
	    }
	} else {
	    typ = Predef.errTyp;
	}
	return typ;
    }
}
