package com.borland.jbuilder.jot;

/**
 * An interface used to indicate an assignment statement.
 * <p>Assignment statements look like this:<BR>
 * <i>hand</i> = <i>glove</i>.fits(<i>hand</i>)<BR>
 * and include the variable name to be assigned a new value,
 * and the expression to use when assigning the RHS.
 */
public interface JotAssignment extends JotBinaryExpression {

  /**
   * updates the right hand side of the assignment expression with the given expression
   *
   * @param expression the new expression
   */

  public void setRValue(String expression);

  /**
   * Redeclared from JotBinaryExpression; the RHS is the assigned value and the LHS holds the
   * variable named by getVariableName.
   */
  public JotExpression getRHS();

  public JotExpression getLHS();

  public void setVariableName(String name);

  public String getVariableName();

}
