package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.DoLoop;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotDo;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;

class SrcDoWhile
    extends SrcStatement
    implements JotDo {

  SrcStatement bodyBlock;
  SrcExpression condition;
  DoLoop doLoop;

  // parse the text into an abstract syntax tree using the internal parser...
  void parse(JotParser parser) throws JotParseException {

    AST ast = parser.stat();
    // Tag 9 is the only statement form accepted; anything else is rejected.
    if (ast.tag != 9) {
      throw new JotParseException("SrcFor");
    }

    // cast to a do loop...
    doLoop = (DoLoop) ast;
  }

  // build the nodes...
  void buildChildren() throws JotParseException {

    // The children are added in source order, the body first and then the condition after "while".
    add(bodyBlock = SrcFactory.toStatement(this, doLoop.body));
    add(condition = SrcFactory.toExpression(this, doLoop.cond));
  }

  // -----------------------------------------------------------------------
  // JotDo implementation
  //

  // get the body of the loop...
  public JotCodeBlock getCodeBlock() {

    // The body may be a single statement rather than a block, so the code block comes from that
    // statement.
    if (ensureParsed() && bodyBlock != null) {
      return bodyBlock.getCodeBlock();
    }

    return null;
  }

  // get the loop conditional expression...
  public JotExpression getCondition() {

    ensureParsed();
    return condition;
  }

  SrcDoWhile(SrcSimpleElement parent, String loopCondition) {

    // Generates "do { ... } while (cond);" with braces indented for the parent's level.
    super(J_Do, parent,
          "do" +
          JotCodeGen.getContinuedBraces(parent.getIndentLevel()) +
          " while (" + loopCondition + ");");
  }

  SrcDoWhile(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_Do, parent, chars, ast);
    doLoop = (DoLoop) ast;
  }
}
