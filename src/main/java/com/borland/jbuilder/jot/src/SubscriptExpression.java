package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Subscript;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSubscript;

/**
 * An array element access, a[i]: the array expression, then the index.
 */
class SubscriptExpression extends SrcExpression implements JotSubscript {
  Subscript subscript;
  SrcExpression array;
  SrcExpression index;

  void parse(JotParser parser) throws JotParseException {
    AST ast = parser.expr();
    // Any other tag is rejected, so the cast below cannot fail.
    if (ast.tag != 6) {
      throw new JotParseException("SrcSubscript");
    }
    subscript = (Subscript)ast;
  }

  /**
   * Array before index, so the children follow the a[i] source order.
   */
  void buildChildren() throws JotParseException {
    add(array = SrcFactory.toExpression(this, subscript.struc));
    add(index = SrcFactory.toExpression(this, subscript.index));
  }

  public JotExpression getArray() {
    ensureParsed();
    return array;
  }

  public JotExpression getIndex() {
    ensureParsed();
    return index;
  }

  SubscriptExpression(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_Subscript, parent, chars, ast);
    // The AST must be a Subscript, or the cast throws.
    subscript = (Subscript)ast;
  }
}
