package com.borland.compiler.frontend;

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
import com.borland.compiler.symtab.Typ;

public
class Assignop extends AST
{
  public AST left, right;

  Obj operator;

  void print(int sb)
  {
    IndentPrinter.openParen(sb, -3);
    left.print(-2);
    // Tag 49 is plain assignment and maps to the empty name in opNames, which prints "=".
    System.out.print(" " + opNames[tag - 49] + "= ");
    right.print(-2);
    IndentPrinter.closeParen(sb, -3);
  }

  public void visit(Visitor visitor) { visitor._case(this); }

  Item generate()
  {
    Item targ;
    // Compound string += (opcode 256) when no concat method is available: build new
    // StringBuffer(String.valueOf(left)), append right, convert back with toString, and store into
    // the left side.
    if (tag == 56
        && ((OperatorObj)operator).opcode == 256
        && Proj.cur.concatMethod().kind != 8) {
      ClassObj sbc = (ClassObj)Proj.cur.stringBufferClass();
      TypeCodes.emitOpShort(187, TypeCodes.putType(sbc.typ));
      TypeCodes.emitOpAuto(89);
      targ = genLeft();
      // Opcode 91 is dup_x2: it copies the new buffer below the left-side address slots so that
      // the store can run after toString.
      TypeCodes.emitOpAuto(91);
      targ.load(left.typ);
      Binop.appendStringConv(left.typ);
      Item.stackItem.select(0,
              Attr.findIn(sbc, Basic.initS, Proj.cur.stringTyp)).
        invoke();
      Binop.appendOperand(right, sbc);
      Binop.appendStringConv(sbc.typ);
      Item.stackItem.coerce(((FunTyp)operator.typ).restyp, left.typ);
    }
    else {
      targ = genLeft();
      if (tag == 49) {
        right.generate().coerce(right.typ, left.typ).load(left.typ);
      }
      else {
        // a small constant added to an int local becomes a single increment
        if ((tag == 57 || tag == 56) &&
            targ.kind == 5 && left.typ.tag == 6 &&
            right.typ.tag <= 6 && right.typ.isConstant()) {
          int x = ((ConstTyp)right.typ).intValue();
          if (tag == 57) x = -x;
          // Only a delta in -128..127 takes the one-byte increment; for example x += 200 falls
          // through to the general path. For tag 57 (-=) the constant is negated first.
          if (-128 <= x && x <= 127) {
            ((LocalItem)targ).increment(x);
            return targ;
          }
        }
        // Duplicates the target address so the operation can load the old value and still store
        // the result.
        targ.dup2(left.typ);
        Binop.genBinary(pos,
                tag - 50 + 38,
                ((OperatorObj)operator).opcode,
                left, right, targ);
        Item.stackItem.coerce(((FunTyp)operator.typ).restyp, left.typ);
      }
    }
    return StashItem.wrap(targ);
  }

  Item genLeft()
  {
    // Tag 1 (Ident) needs an assignable item from genLeft; other left sides rely on generate.
    return left.tag == 1 ? ((Ident)left).genAddr() : left.generate();
  }

  Typ attribute(Env env, int mode, Typ val)
  {
    Typ ownertype;
    if (Attr.requireKindSubset(pos, 20, mode)) {
      ownertype = left.attribute(env, 4, Predef.anyTyp);
      if (tag == 49) {
        right.attribute(env, 20, ownertype);
      }
      else {
        Typ argtype = right.attribute(env, 20, Predef.anyTyp);
        Typ[] argtypes = {ownertype, argtype};
        operator = Attr.resolveIdentifier(pos,
                     opNames[tag - 49],
                     env,
                     8,
                     argtypes);
        if (operator != Predef.errObj) {
          Typ resType;
          // A void right operand forces a void result type, so the check below reports it.
          if (argtype.tag == 12) resType = Proj.cur.voidTyp;
          else resType = ((FunTyp)operator.typ).restyp;
          if (operator.typ.tag == 14 &&
              !Attr.isAssignableType(resType, ownertype))
            Attr.checkAssignable(right.pos, resType, ownertype);
          // String += with opcode 256 is allowed only when the left side is exactly the String
          // type.
          if (tag == 56
              && ((OperatorObj)operator).opcode == 256
              && left.typ != Proj.cur.stringTyp)
            Report.error(pos, CompilerErrors.illegalLeftHandSideType);
        }
      }
      typ = Attr.checkAssignable(pos, ownertype, val);
    }
    else typ = Predef.errTyp;
    return typ;
  }

  Assignop(int pos, int tag, AST left, AST right, Typ typ) {
    super(pos, tag);
    this.left = left;
    this.right = right;
    this.typ = typ;
  }

  Assignop(int pos, int tag, AST left, AST right) {
    super(pos, tag);
    this.left = left;
    this.right = right;
  }

  /**
   * Indexed by tag - 49; slot 0, plain assignment, has the empty name.
   */
  static Name[] opNames = new Name[12];

  static {
    opNames[1]  = Name.fromString("|");
    opNames[2]  = Name.fromString("^");
    opNames[3]  = Name.fromString("&");
    opNames[4]  = Name.fromString("<<");
    opNames[5]  = Name.fromString(">>");
    opNames[6]  = Name.fromString(">>>");
    opNames[7]  = Name.fromString("+");
    opNames[8]  = Name.fromString("-");
    opNames[9]  = Name.fromString("*");
    opNames[10] = Name.fromString("/");
    opNames[11] = Name.fromString("%");
    opNames[0]  = Name.fromString("");
  }
}
