package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public
class Apply extends AST
{
  public AST fn;

  public AST[] args;

  void print(int sb)
  {
    fn.print(11);
    System.out.print("(");
    printList(args);
    System.out.print(")");
  }

  public void visit(Visitor visitor) { visitor._case(this); }

  Item generate()
  {
    FunTyp ft = (FunTyp)fn.typ;
    // With classes excluded, a void call to a method whose owner is in the exclusion set emits
    // nothing, and its arguments are not evaluated.
    if (!Proj.cur.switches.excludeClasses.isEmpty()
        && ft.restyp.tag == 12
        && fn instanceof IdRef
        && Proj.cur.switches.excludeClasses.contains(
            ((ClassObj)((IdRef)fn).obj.owner).fullname)) {
      return Item.voidItem;
    }
    Item meth = fn.generate();
    genArgs(ft, args);
    meth.invoke();
    // A void result (tag 12) leaves nothing on the stack, so voidItem is returned.
    return ft.restyp.tag == 12 ? Item.voidItem : Item.stackItem;
  }

  static void genArgs(FunTyp ft, AST[] args)
  {
    // In evaluation mode the arguments are packed into a new array; object-typed arguments are
    // passed through an evaluator method first. The ft parameter is not used on this path, which
    // is why Aggregate can pass null.
    if (Proj.cur.switches.evalExpr) {
      ConstItem.pushInt(args.length);
      NewArray.emitNewArray(ArrayTyp.make(Proj.cur.ievaluatorContextClass.typ), 1);
      for (int i = 0; i < args.length; i++) {
        TypeCodes.emitOpAuto(89);
        ConstItem.pushInt(i);
        if (!EvalCallEmitter.isObjectType(args[i].typ)) {
          args[i].generate().load(args[i].typ);
        }
        else {
          LocalItem.create(args[i].pos, 1).
            load(Proj.cur.objectTyp);
          args[i].generate().load(args[i].typ);
          Item.stackItem.select(args[i].pos, EvalCallEmitter.findEvalMethod(
            args[i].typ, args[i].pos)).invoke();
        }
        Item.stackItem.toIndexed().store(Proj.cur.objectTyp);
      }
    }
    else {
      for (int i = 0; i < args.length; i++) {
        // Each argument is coerced to the parameter type; ft must then be non-null and have at
        // least args.length parameter types.
        Typ lhsType = ft.argtyps[i];
        args[i].generate().coerce(args[i].typ, lhsType).load(lhsType);
      }
    }
  }

  Typ attribute(Env env, int mode, Typ val)
  {
    Typ[] argtypes = new Typ[args.length];
    Env env1 = env;
    // Mode 32 attributes the arguments in a child environment marked inInit, while the function
    // itself still uses the outer env.
    if (mode == 32) {
      env1 = new Env(env, this);
      env1.inInit = true;
    }
    for (int i = 0; i < args.length; i++)
      argtypes[i] = args[i].attribute(env1, 20, Predef.anyTyp);
    // The result type starts as anyTyp; attributing fn is expected to narrow it, which the ensure
    // calls check through tag 19.
    FunTyp mt = newFunTyp(argtypes);
    if (mode == 32) {
      typ = fn.attribute(env, 32, mt);
      Basic.ensure(mt.restyp.tag == 19, "xpr120");
    } else if (Attr.requireKindSubset(pos, 20, mode)) {
      typ = fn.attribute(env, 8, mt);
      Basic.ensure(mt.restyp.tag == 19, "xpr124");
    } else typ = Predef.errTyp;
    Attr.collectUncaught(typ, env.typeSets);
    // Only a function type (tag 14) is unwrapped to its result type and checked against the
    // expected value type.
    if (typ.tag == 14)
      typ = Attr.checkAssignable(pos, ((FunTyp)typ).restyp, val);
    return typ;
  }

  FunTyp newFunTyp(Typ[] argtypes) {
    return new FunTyp(argtypes, Predef.anyTyp, Proj.cur.anyTypSet);
  }

  Apply(int pos, AST fn, ASTS args, Typ typ)
  {
    this(pos, fn, args);
    this.typ = typ;
  }

  Apply(int pos, AST fn, ASTS args)
  {
    super(pos, 5);
    this.fn = fn;
    this.args = args.shrink();
  }
}
