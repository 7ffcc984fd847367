package com.borland.jbuilder.jot;

/**
 * An interface used for a statement that consists of an expression.
 */
public interface JotExpressionStatement extends JotStatement {

  /**
   * Returns a JotExpression that this statement represents.
   * @return a JotExpression that this statement represents, or null if not applicable.
   */
  JotExpression getExpression();

}
