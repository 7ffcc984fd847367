package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Ident;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariable;

class SrcVariable
    extends SrcExpression
    implements JotVariable {

  Ident identNode;

  // parse the text into an abstract syntax tree using the internal parser...
  protected void parse(JotParser parser) throws JotParseException {

    AST ast = parser.expr();
    if (ast.tag != 1) {
      throw new JotParseException("SrcVariable");
    }

    // cast to an identifier...
    identNode = (Ident) ast;
  }

  // literal names make the reference a constant...
  protected void buildChildren() throws JotParseException {
    // true, false and null are compared by name identity and become constants (524300); any other
    // identifier is a variable (524333).
    tag = (identNode.name == JotParser.trueName ||
           identNode.name == JotParser.falseName ||
           identNode.name == JotParser.nullName ) ?
        J_Constant : J_Variable;
  }

  // unknown type...
  public JotType getType() {
    return null;
  }

  public String getFullName() {
    return getName();
  }

  // return true if the variable reference is a constant...
  public boolean isConstant() {
    return ensureParsed() ? tag == J_Constant : false;
  }

  public JotVariable getVariable() {
    // Constants are not variables, so null is returned for them.
    return isConstant() ? null : this;
  }

  public boolean isNull() {
    return ensureParsed() ? identNode.name == JotParser.nullName : false;
  }

  public String getMemberName() {
    return getText();
  }

  public void setObjectName(String objectName) {
    // ignored...simple variables never have an object specifier
  }

  public String getObjectName() {
    return null;
  }

  public String getName() {
    return getText();
  }

  SrcVariable(SrcSimpleElement parent, String identName) {
    super(J_Variable, parent, identName);
  }

  SrcVariable(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_Variable, parent, chars, ast);
    identNode = (Ident) ast;
  }

  public int getTag() {
    // Parsing may change the tag, so it is read only after parsing.
    ensureParsed();
    return tag;
  }
}
