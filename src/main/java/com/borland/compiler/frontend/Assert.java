package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public
class Assert extends AST
{
  public AST cond, message;

  void print(int sb)
  {
    Report.printText("assert ");
    if (message == null) {
      cond.show();
      Report.printText(";");
    } else {
      Report.printText("(");
      cond.show();
      Report.printText(");");
    }
  }

  public void visit(Visitor visitor) { visitor._case(this); }

  Item generate()
  {
    // Assert has no code generation of its own and always throws here.
    throw new CompilerError("assert");
  }

  Typ attribute(Env env, int mode, Typ val)
  {
    if (Attr.requireKindSubset(pos, 20, mode)) {
      cond.attribute(env, 20, Proj.cur.booleanTyp);
      if (message != null)
        Attr.checkNotVoid(pos, env, message.attribute(env, 20, Predef.anyTyp));
      // The statement takes the expected type as its own, so it never raises a mismatch.
      typ = val;
      // Marks the enclosing top level as holding an assert.
      env.toplevel.attributed = true;
    } else typ = Predef.errTyp;
    return typ;
  }

  Assert(int pos, AST cond, AST message)
  {
    super(pos, 85);
    this.cond = cond;
    this.message = message;
  }
}
