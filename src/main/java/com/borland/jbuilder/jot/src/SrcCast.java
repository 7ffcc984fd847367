/*
 * Models a cast expression; its children are a type reference and then the operand expression,
 * both taken from the parsed type operation.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotParseException;

class SrcCast extends SrcTypeExpression {

  void buildChildren() throws JotParseException{
    //build children
    add(type = new SrcTypeRef(this, typeop.dcltyp));
    add(expr = SrcFactory.toExpression(this, typeop.expr));
  }

  SrcCast(SrcSimpleElement owner, char[] text, AST node){
    super(J_Typecast, owner, text, node);
  }
}
