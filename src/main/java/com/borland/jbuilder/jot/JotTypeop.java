/*
 * Expression pairing a type with an operand expression, read through getType and getExpr.
 */
package com.borland.jbuilder.jot;

public interface JotTypeop extends JotExpression {
  public JotType getType();
  public JotExpression getExpr();
}
