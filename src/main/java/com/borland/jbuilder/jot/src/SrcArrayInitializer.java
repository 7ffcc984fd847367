/*
 * Represents an array initializer in the source tree. Parsing, or an AST supplied to the
 * constructor, yields an aggregate node. From that node, buildChildren adds an optional declared
 * element-type child, followed by one expression child per element. getType forces a parse before
 * returning the element type, and getValues returns the element expressions through getOperands.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Aggregate;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotInitializer;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

class SrcArrayInitializer extends SrcExpression implements JotInitializer {

  SrcTypeRef elementType;
  Aggregate aggregate;

  SrcArrayInitializer(SrcSimpleElement source, String text) {
    super(J_Initializer, source, text);
  }

  SrcArrayInitializer(SrcSimpleElement source, char[] chars, AST ast) {
    super(J_Initializer, source, chars, ast);
    aggregate = (Aggregate) ast;
  }

  void parse(JotParser parser) throws JotParseException {
    AST ast = parser.initializer();
    // The parser's initializer result must be an aggregate; any other tag is rejected, which keeps
    // the cast below from failing.
    if (ast.tag != AGGREGATE)
      throw new JotParseException("SrcInitializer");
    aggregate = (Aggregate) ast;
  }

  void buildChildren() throws JotParseException {
    // Only an aggregate with a declared type (dcltyp) gets a type child; otherwise elementType is
    // set to null, so getType returns null.
    if (aggregate.dcltyp != null) {
      elementType = new SrcTypeRef(this, aggregate.dcltyp);
      add(elementType);
    } else {
      elementType = null;
    }
    int n = aggregate.elems.length;
    for (int i = 0; i < n; ++i) {
      add(SrcFactory.toExpression(this, aggregate.elems[i]));
    }
  }

  public JotType getType() {
    ensureParsed();
    return elementType;
  }

  public JotExpression[] getValues() {
    return getOperands();
  }

  public JotInitializer getInitializer() {
    return this;
  }
}
