/*
 * Wraps an expression used as a statement. The statement AST is either supplied directly or parsed
 * from text, and buildChildren turns its expression into a child node that getExpression returns
 * after ensureParsed.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Exec;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotExpressionStatement;
import com.borland.jbuilder.jot.JotParseException;

class SrcExpressionStatement extends SrcStatement implements JotExpressionStatement {
  SrcExpression expression;
  Exec exec;

  void parse(JotParser p) throws JotParseException {
    AST ast = p.stat();
    // Any statement whose tag is not 27 is rejected, so text holding another kind of statement
    // fails to parse.
    if (ast.tag != 27) throw new JotParseException("SrcExpressionStatement");
    this.exec = (Exec) ast;
  }

  void buildChildren() throws JotParseException {
    // SrcFactory chooses the node class for the expression, and the result is kept in the field as
    // well as added as a child.
    add(expression = SrcFactory.toExpression(this, exec.expr));
  }

  public JotExpression getExpression() {
    ensureParsed();
    return expression;
  }

  /**
   * Text form, where exec stays null until parse fills it.
   */
  SrcExpressionStatement(SrcSimpleElement parent, String text) {
    super(J_ExpressionStatement, parent, text);
  }

  /**
   * AST form, where exec is taken from the given AST.
   */
  SrcExpressionStatement(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_ExpressionStatement, parent, chars, ast);
    this.exec = (Exec) ast;
  }

}
