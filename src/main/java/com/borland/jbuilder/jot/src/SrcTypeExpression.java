/*
 * Shared base for expressions made of an operand and a type, wrapping the Typeop AST. Subclasses
 * fill expr and type in buildChildren, and both getters make sure parsing has run first.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Typeop;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotTypeop;

abstract class SrcTypeExpression
  extends SrcExpression
  implements JotTypeop {

  // This is the AST object that represents the type operation.
  Typeop typeop;

  /**
   * Each subclass sets these in its own source order: a cast adds type first, instanceof adds expr
   * first.
   */
  SrcExpression expr;
  SrcTypeRef type;

  SrcTypeExpression(int tag, SrcSimpleElement owner, char[] text, AST node) {
    super(tag, owner, text, node);
    typeop = (Typeop)node;
  }

  public JotType getType() {
    ensureParsed();
    return type;
  }

  public JotExpression getExpr() {
    ensureParsed();
    return expr;
  }
}
