/*
 * Models a continue statement whose only child is the optional target label identifier.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Continue;
import com.borland.jbuilder.jot.JotContinue;
import com.borland.jbuilder.jot.JotParseException;

class SrcContinueStatement extends SrcLabelledNode implements JotContinue {

  Continue continueStatement;

  void buildChildren() throws JotParseException {
    // When there is no label, the inherited label field is cleared, so getLabel returns null.
    if (continueStatement.label != null) {
      add(super.label = createIdentifier(continueStatement.label, chars, startPosition, endPosition));
    }
    else
      super.label = null;
  }

  SrcContinueStatement(SrcSimpleElement owner, char[] text, AST node) {
    super(J_Continue, owner, text, node);
    continueStatement = (Continue) node;
  }
}
