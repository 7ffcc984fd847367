/*
 * Models a literal constant; isConstant always returns true.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Literal;
import com.borland.jbuilder.jot.JotParseException;

class SrcConstant extends SrcExpression {

  Literal literal;

  void parse(JotParser p)
    throws JotParseException {

    AST expr = p.expr();
    // literal tags
    if(expr.tag >= 90 &&
       expr.tag <= 95) {
      literal = (Literal)expr;
    } else throw new JotParseException("SrcConstant");
  }

  public boolean isConstant() {
    return true;
  }

  /**
   * The text constructor leaves literal unset until parse runs.
   */
  SrcConstant(SrcSimpleElement owner, String text){
    super(J_Constant, owner, text);
  }

  SrcConstant(SrcSimpleElement owner, char[] tx, AST node) {
    super(J_Constant, owner, tx, node);
    literal = (Literal) node;
  }
}
