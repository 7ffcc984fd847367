package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public
class Aggregate extends AST
{
  public AST dcltyp;

  public AST[] elems;

  void print(int sb)
  {
    System.out.print("{");
    printList(elems);
    System.out.print("}");
  }

  public void visit(Visitor visitor) { visitor._case(this); }

  Item generate()
  {
    // Relies on attribute having set typ to an array type; an error type here would fail the cast.
    Typ elemtyp = ((ArrayTyp)typ).elemtyp;
    if (Proj.cur.switches.evalExpr) {
      // In expression-evaluation mode the aggregate becomes one call that takes the element type
      // signature and the argument array, instead of inline array stores.
      Item test = LocalItem.create(pos, 1).select(
        pos, EvalCallEmitter.findEvalField(EvalCallEmitter.NEW_AGGREGATE));
      EvalCallEmitter.pushName(ClassFile.typeSig(elemtyp, false));
      Apply.genArgs(null, elems);
      test.invoke();
    }
    else {
      ConstItem.pushInt(elems.length);
      NewArray.emitNewArray(typ, 1);
      for (int i = 0; i < elems.length; i++) {
        // For each element: duplicate the array reference (opcode 89 is dup), push the index, load
        // the coerced value, then store into the array.
        TypeCodes.emitOpAuto(89);
        ConstItem.pushInt(i);
        elems[i].generate().coerce(elems[i].typ, elemtyp).load(elemtyp);
        Item.stackItem.toIndexed().store(elemtyp);
      }
    }
    return Item.stackItem;
  }

  Typ attribute(Env env, int mode, Typ src)
  {
    if (Attr.requireKindSubset(pos, 20, mode)) {
      Typ elemtyp;
      // The element type comes from an explicit declared type first, otherwise from an expected
      // array type (tag 13); tag 0 is an earlier error and is not reported again.
      if (dcltyp != null)
        elemtyp = ((ArrayTyp)dcltyp.attribute(env, 2, Predef.anyTyp)).elemtyp;
      else if (src.tag == 13)
        elemtyp = ((ArrayTyp)src).elemtyp;
      else if (src.tag == 0)
        elemtyp = Predef.errTyp;
      else {
        Report.error(pos, CompilerErrors.illegalInitializer, src);
        elemtyp = Predef.errTyp;
      }
      /* We compute the lub over the element types; unless it is a
       * type set, the element type itself is kept.
       */
      Typ et = elemtyp;
      for (int i = 0; i < elems.length; i++)
        et = Attr.unifyNumericTypes(elems[i].pos, et, elems[i].
                    attribute(env, 20, elemtyp) );
      // The lub is kept only when it has tag 19; otherwise the declared or expected element type
      // is used.
      if (et.tag != 19) et = elemtyp;
      typ = Attr.checkAssignable(pos, ArrayTyp.make(et), src);
    } else typ = Predef.errTyp;
    return typ;
  }

  Aggregate(int pos, ASTS elems, AST dcltyp)
  {
    super(pos, 10);
    this.elems = elems.shrink();
    this.dcltyp = dcltyp;
  }
}
