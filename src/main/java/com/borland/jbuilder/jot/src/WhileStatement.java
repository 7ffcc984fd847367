/*
 * Source element for a while loop with the condition and the body statement as its two children,
 * built from the compiler's WhileLoop node or from generated text. getCodeBlock passes through to
 * the body statement's own code block.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.WhileLoop;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotWhile;

class WhileStatement extends SrcStatement implements JotWhile {

  WhileLoop whileNode;
  SrcExpression condition;
  SrcStatement body;

  void parse(JotParser parser) throws JotParseException {
    AST ast = parser.stat();
    // Any statement whose tag is not 11 is refused before the cast to WhileLoop.
    if (ast.tag != 11) {
      throw new JotParseException("SrcWhile");
    }
    whileNode = (WhileLoop) ast;
  }

  void buildChildren() throws JotParseException {
    add(condition = SrcFactory.toExpression(this, whileNode.cond));
    add(body = SrcFactory.toStatement(this, whileNode.body));
  }

  public JotCodeBlock getCodeBlock() {
    if (ensureParsed()) {
      return body.getCodeBlock();
    }
    return null;
  }

  public JotExpression getCondition() {
    ensureParsed();
    return condition;
  }

  /**
   * Generated text is 'while (' + body + ')' plus braces indented for the parent; despite its
   * name, the string argument becomes the condition.
   */
  WhileStatement(SrcSimpleElement parent, String body) {
    super(J_While, parent, "while (" + body + ")" +
          JotCodeGen.getContinuedBraces(parent.getIndentLevel()));
  }

  WhileStatement(SrcSimpleElement parent, char[] chars, AST node) {
    super(J_While, parent, chars, node);
    whileNode = (WhileLoop) node;
  }
}
