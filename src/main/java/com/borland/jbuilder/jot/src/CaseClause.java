package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotCase;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;

/**
 * A "case value:" clause of a switch: the value, then the statements.
 */
class CaseClause extends SrcCaseClause implements JotCase {
  SrcExpression pattern;

  void buildChildren() throws JotParseException {
    // The case value is added first, ahead of the statements the superclass adds, so the children
    // stay in source order.
    add(pattern = SrcFactory.toExpression(this, caseNode.pat));
    super.buildChildren();
  }

  public JotExpression getExpression() {
    // Parses first, as pattern is only set by buildChildren.
    ensureParsed();
    return pattern;
  }

  CaseClause(SrcSimpleElement parent, AST ast) {
    super(parent, ast);
    tag = J_Case;
  }
}
