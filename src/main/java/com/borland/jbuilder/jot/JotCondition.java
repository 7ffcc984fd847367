package com.borland.jbuilder.jot;

/**
 * An interface that represents a condition in Java code.
 * <p>Condition is a binary expression operating on LHS and RHS
 * expressions and the comparison operator.
 */
public interface JotCondition extends JotExpression {

  /**
   * Sets the operator to use to compare LHS with RHS in the expression. Valid
   * values are defined in the JotOperation class.
   * @param operator a String representing the operator to be used in the comparison.
   * Use the static fields of the JotOperation interface to get a legal String representing
   * the operator.
   */
  void setComparison(String operator);


  /**
   * Returns the operator used in the binary operation as defined in JotOperation.
   * @return the operator used in the condition.
   */
  public JotExpression getComparison();

  /**
   * Returns the expression to the right of the operator in the condition.
   * @return the expression to the right of the operator in the condition.
   */
  public JotExpression getRHS();

  /**
   * Returns the expression to the left of the operator in the condition.
   * @return the expression to the left of the operator in the condition.
   */

  public JotExpression getLHS();

}
