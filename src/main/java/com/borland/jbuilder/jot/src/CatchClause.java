package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.FunDef;
import com.borland.jbuilder.jot.JotCatch;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotParseException;

/**
 * A catch clause of a try statement: the caught parameter and the block. The parser gives a
 * catch clause as a definition holding the parameter and the block.
 */
class CatchClause extends SrcStatement implements JotCatch {
  FunDef catchNode;
  SrcParameterDeclaration exception;
  BlockNode codeBlock;

  void buildChildren() throws JotParseException {
    // The parser holds the caught parameter as parameter 0 of the definition.
    add(exception = new SrcParameterDeclaration(this, catchNode.params[0]));
    add(codeBlock = new BlockNode(this, chars, catchNode.body));
  }

  public JotCodeBlock getCodeBlock() {
    ensureParsed();
    return codeBlock;
  }

  public JotParameterDeclaration getException() {
    ensureParsed();
    return exception;
  }

  CatchClause(SrcSimpleElement parent, AST ast) {
    super(J_Catch, parent, parent.chars, ast);
    // The node must be a FunDef; any other node throws ClassCastException.
    catchNode = (FunDef)ast;
  }

  /**
   * A new "catch (type name) {...}". No parser entry reads a lone catch clause, so the clause is
   * made of its parts, each with text of its own.
   */
  CatchClause(SrcSimpleElement parent, String exceptionClass, String paramName) {
    super(J_Catch, parent);
    // Keyword nodes carry the fixed text, the parentheses included, so the clause prints as "catch
    // (type name)" before its block.
    add(new KeywordNode(this, "catch"));
    add(new KeywordNode(this, "("));
    add(exception = new SrcParameterDeclaration(this, exceptionClass, paramName));
    add(new KeywordNode(this, ")"));
    // Modifiers 0, so no "static" goes before the empty block.
    add(codeBlock = new BlockNode(J_CodeBlock, this, 0));
  }
}
