/*
 * Represents a break statement and adds its optional label as an identifier child created over the
 * statement's own character range.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Break;
import com.borland.jbuilder.jot.JotBreak;
import com.borland.jbuilder.jot.JotParseException;

class SrcBreak extends SrcLabelledNode implements JotBreak
{
  Break breakStatement;

  void buildChildren()
    throws JotParseException
  {
    // A labelled break gets exactly one child; an unlabelled one gets none.
    if(breakStatement.label != null)
    {
      super.label = createIdentifier(breakStatement.label, chars, startPosition, endPosition);
      add(super.label);
    }
    else
    {
      super.label = null;
    }
  }

  SrcBreak(SrcSimpleElement owner, char text[], AST node)
  {
    super(J_Break, owner, text, node);
    breakStatement = (Break)node;
  }
}
