package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Typ;

public
class Array extends AST
{
  public AST elemtyp;

  void print(int sb)
  {
    elemtyp.print(11);
    System.out.print("[]");
  }

  public void visit(Visitor visitor) { visitor._case(this); }

  Typ attribute(Env env, int mode, Typ val)
  {
    // The element type is checked as non-void, so void[] is rejected.
    typ = ArrayTyp.make(Attr.checkNotVoid(elemtyp.pos, env, elemtyp.
      attribute(env, 2, Predef.anyTyp) ) );
    return typ;
  }

  Array(int pos, AST elemtyp) {
    super(pos, 22);
    this.elemtyp = elemtyp;
  }
}
