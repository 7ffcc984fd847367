package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Conditional;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotStatement;

/**
 * An if statement: the condition, the then part and the optional else part.
 */
class IfStatement extends SrcStatement implements JotIf {
  Conditional ifNode;
  SrcExpression condition;
  SrcStatement thenPart;
  SrcStatement elsePart;

  void parse(JotParser parser) throws JotParseException {
    AST ast = parser.stat();
    // Only an if statement is accepted; any other statement throws JotParseException.
    if (ast.tag != CONDSTAT) {
      throw new JotParseException("SrcIf");
    }
    ifNode = (Conditional)ast;
  }

  void buildChildren() throws JotParseException {
    add(condition = SrcFactory.toExpression(this, ifNode.cond));
    add(thenPart = SrcFactory.toStatement(this, ifNode.thenpart));
    // Without an else, elsePart is set to null, so a rebuild does not keep an old one.
    if (ifNode.elsepart != null) {
      add(elsePart = SrcFactory.toStatement(this, ifNode.elsepart));
    }
    else {
      elsePart = null;
    }
  }

  public JotCodeBlock getCodeBlock() {
    // The code block is that of the then part; the else part's is reached through getElse.
    return ensureParsed() ? thenPart.getCodeBlock() : null;
  }

  public JotStatement getThen() {
    ensureParsed();
    return thenPart;
  }

  public JotStatement getElse() {
    ensureParsed();
    return elsePart;
  }

  public JotExpression getCondition() {
    ensureParsed();
    return condition;
  }

  IfStatement(SrcSimpleElement parent, String expression, boolean elseClause) {
    // "if (cond) {...}", with " else {...}" when asked for.
    super(J_If, parent, "if (" + expression + ")" +
          JotCodeGen.getContinuedBraces(parent.getIndentLevel()) +
          (elseClause ? " else" + JotCodeGen.getContinuedBraces(parent.getIndentLevel()) : ""));
  }

  IfStatement(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_If, parent, chars, ast);
    ifNode = (Conditional)ast;
  }
}
