/*
 * Represents a cast (tag 62, printed as (type)expr) or an instanceof test on an operand expression
 * and a type tree. attribute must run first: it sets typ, which generate reads to return a folded
 * constant, and it reports an illegal cast or comparison by giving the error type. generate has
 * two paths: with the evalExpr switch on and a non-object operand type, it loads the operand and
 * emits calls through EvalCallEmitter; otherwise a cast becomes a coercion of the operand item and
 * instanceof loads the operand and emits opcode 193 with the target type's index.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public class Typeop extends AST
{
    public AST expr;
    public AST dcltyp;

    Typeop(int pos, int tag, AST expr, AST dcltyp) {
	super(pos, tag);
	this.expr = expr;
	this.dcltyp = dcltyp;
    }

    void print(int prec) {
	IndentPrinter.openParen(prec, 10);
        if (tag == 62) {
          System.out.print("(");
          dcltyp.print(11);
          System.out.print(")");
          expr.print(11);
        }
        else {
          expr.print(10);
          System.out.print(" instanceof ");
          dcltyp.show();
        }
	IndentPrinter.closeParen(prec, 10);
    }

    public void visit(Visitor v) {
        v._case(this);
    }

    Item generate() {
	// A cast folded during attribution has a constant type, so no code is generated for the
	// operand.
	if (typ.isConstant())
	    return ConstItem.of(typ.constValue());
	Item od = expr.generate();
        if (Proj.cur.switches.evalExpr && !EvalCallEmitter.isObjectType(expr.typ)) {
          od.load(expr.typ);
          if (tag == 62) {
            EvalCallEmitter.emitCastTo(pos, Item.stackItem, dcltyp.typ.obj.flatName());
            // On this path a cast's result is a method item rather than the stack item returned
            // for instanceof.
            return MethodItem.create(pos, null, 0);
          }
          else {
            EvalCallEmitter.emitInstanceOf(pos, Item.stackItem, dcltyp.typ.obj.flatName());
            return Item.stackItem;
          }
        }
	if (tag == 62) {
	    return od.coerce(expr.typ, dcltyp.typ);
        } else {
	    od.load(expr.typ);
	    TypeCodes.emitOpShort(193,
                            TypeCodes.putType(dcltyp.typ));
	    return Item.stackItem;
	}
    }

    Typ attribute(Env env, int kind, Typ pt) {
	// If the context does not allow kind 20, the children are not attributed and the node just
	// gets the error type.
	if (Attr.requireKindSubset(pos, 20, kind)) {
	    Typ t = expr.attribute(env, 20, Predef.anyTyp);
	    Typ p = Attr.checkNotVoid(dcltyp.pos,
		env, dcltyp.attribute(env, 2, Predef.anyTyp));
	    // A cast only needs the operand type to be assignable to the target; a constant operand
	    // cast to a primitive type or to String is converted, so the result stays constant.
	    if (tag == 62)
		if (Attr.isAssignableType(t, p)) {
		    if (t.isConstant() && (p.tag != 11 || p == Proj.cur.stringTyp))
			p = ConstFolder.convertConst(t, p);
		    typ = Attr.checkAssignable(pos, p, pt);
		} else {
		    Report.error(pos, CompilerErrors.cannotCast, t, p);
		    typ = Predef.errTyp;
		}
	    else // instanceof
		if (Attr.isAssignableType(t, p) &&
		    (p.tag == 13 || p.tag == 11)) {
		    // instanceof also requires the target type tag to be 13 or 11; its result is boolean,
		    // checked against the expected type pt.
		    typ = Attr.checkAssignable(pos, Proj.cur.booleanTyp, pt);
		} else {
		    Report.error(pos, CompilerErrors.cannotCompare,
				 t, p);
		    typ = Predef.errTyp;
		}
	} else {
	    typ = Predef.errTyp;
	}
	return typ;
    }
}
