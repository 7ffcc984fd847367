/*
 * Source element for a selection 'qualifier.name' built from the compiler's Select node. The
 * qualifier becomes the only child, wrapped as its own expression element, while the member name
 * is read straight from the node. getFullName returns the whole text and getObjectName the
 * qualifier rendered by selectToString.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Select;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariable;

class VariableReference extends SrcExpression implements JotVariable {

  Select selectNode;
  SrcExpression qualifier;

  void parse(JotParser parser) throws JotParseException {
    AST ast = parser.expr();
    // Text that parses to any other kind of expression is refused here.
    if (ast.tag != 2) {
      throw new JotParseException("SrcVariableReference");
    }
    selectNode = (Select) ast;
  }

  void buildChildren() throws JotParseException {
    int namelen = selectNode.name.toString().length();

    // End the qualifier before the dot and the member name
    selectNode.struc.endpos = endPosition - namelen - 1;

    add(qualifier = SrcFactory.toExpression(this, selectNode.struc));
  }

  public JotExpression getExpression() {
    ensureParsed();
    return qualifier;
  }

  public JotVariable getVariable() {
    return this;
  }

  public JotType getType() {
    return null;
  }

  public String getFullName() {
    return getText();
  }

  public String getMemberName() {
    if (ensureParsed()) {
      return selectNode.name.toString();
    }
    return null;
  }

  public String getObjectName() {
    if (ensureParsed()) {
      return selectToString(selectNode.struc);
    }
    return null;
  }

  public String getName() {
    return getMemberName();
  }

  VariableReference(SrcSimpleElement parent, char[] chars, AST node) {
    super(J_VariableReference, parent, chars, node);
    selectNode = (Select) node;
  }
}
