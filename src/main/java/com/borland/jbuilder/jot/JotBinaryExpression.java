package com.borland.jbuilder.jot;

/**
 * An interface used for a binary expression in Java code.
 * <p>Binary expressions basically include two half expressions, a Left Hand Side
 * and a Right Hand Side, and an operator.
 */
public interface JotBinaryExpression extends JotOperation, JotExpression {

  /**
   * Returns the operator as a String.
   * @return the operator as a String.
   */
  String getOperator();

  /**
   * Returns the operator as a integer representation. You can compare this to
   * JotOperation.AND, PLUS, etc.
   * @return the operator as an integer.
   */
  int getOperatorType();
  /**
   * Returns the expression to the right of the operator.
   * @return the expression to the right of the operator.
   */
  public JotExpression getRHS();

  /**
   * Returns the expression to the left of the operator.
   * @return the expression to the left of the operator.
   */
  public JotExpression getLHS();
}
