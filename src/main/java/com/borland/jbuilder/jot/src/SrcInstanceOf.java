/*
 * Models an instanceof expression; unlike a cast, the operand child comes before the type
 * reference, as in source.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotParseException;

class SrcInstanceOf extends SrcTypeExpression {

  void buildChildren() throws JotParseException{
    //build children
    add(expr = SrcFactory.toExpression(this, typeop.expr));
    add(type = new SrcTypeRef(this, typeop.dcltyp));
  }

  SrcInstanceOf(SrcSimpleElement owner, char[] text, AST node){
    super(J_Instanceof, owner, text, node);
  }
}
