/*
 * Unary operation expression exposing its single operand.
 */
package com.borland.jbuilder.jot;

public interface JotUnaryExpression extends JotOperation, JotExpression {
  public JotExpression getOperand();
}
