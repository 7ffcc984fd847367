package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotFinally;
import com.borland.jbuilder.jot.JotParseException;

/**
 * The finally block of a try statement.
 */
class FinallyClause extends SrcStatement implements JotFinally {
  AST block;
  BlockNode codeBlock;

  void buildChildren() throws JotParseException {
    // The block's text comes from the parent's chars, the same text the clause was built over.
    add(codeBlock = new BlockNode(this, chars, block));
  }

  public JotCodeBlock getCodeBlock() {
    // Parses first, as codeBlock is only set by buildChildren.
    ensureParsed();
    return codeBlock;
  }

  FinallyClause(SrcSimpleElement parent, AST block) {
    super(J_Finally, parent, parent.chars, block);
    this.block = block;
  }
}
