/*
 * Represents a binary constant expression whose operator and operands are exposed through the
 * accessors, each of which calls parse() first. The stream constructor takes already parsed
 * operands and an operator token, makes itself their parent, stores them in source order and marks
 * itself parsed. The file constructor sets operatorCode to -1, so getOperator returns null for
 * such an instance.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotExpression;

import java.util.ArrayList;

/**
 * Constant binary expression.
 */
class SrcBinary extends SrcExpression {

  protected void elementParse() throws SrcParseException {
  }

  // Cot Interface Methods

  int operatorCode;
  CotExpression rhs;
  CotExpression lhs;
  private static final String CLASS_NAME = "SrcBinary";
  public String getOperator() {
    parse();
    // A negative code means there is no operator, so null is returned instead of a name.
    return ((operatorCode < 0) ? null : tokenNameOf(operatorCode));
  }
  public boolean isBinaryOperation() {
    return true;
  }
  public CotExpression getRHS() {
    if (parse()) return rhs;
    else return null;
  }
  public CotExpression getLHS() {
    if (parse()) return lhs;
    else return null;
  }

  // Stream of tokens and expressions constructor

  SrcBinary(SrcElement parent, SrcExpression lhs, SrcToken token, SrcExpression rhs, int parsedToken) {
    // The span uses the text of lhs and runs from the start of lhs to the end of rhs.
    super(parent, lhs.text, lhs.startOffset, rhs.endOffset);
    hasSubexpression = true;
    this.elements = new ArrayList();

    this.lhs = lhs;
    this.rhs = rhs;
    // A non-null parent must be an SrcExpression, or the cast throws.
    if (parent != null) ((SrcExpression) parent).setSubexpression(this);
    lhs.parent = this;
    token.parent = this;
    rhs.parent = this;
    
    // The order lhs, operator token, rhs mirrors the source text.
    this.elements = new ArrayList();
    this.elements.add(lhs);
    this.elements.add(token);
    this.elements.add(rhs);
    
    operatorCode = parsedToken;
    parseStarted = true;
    parsed = true;
  }

  // File based constructor

  SrcBinary(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
    operatorCode = -1;
  }
}
