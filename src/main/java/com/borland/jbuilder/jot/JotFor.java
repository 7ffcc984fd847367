package com.borland.jbuilder.jot;

/**
 * An interface used for the for statement.
 */
public interface JotFor extends JotStatement {

  /** Returns the code block for the for statement. */
  JotCodeBlock getCodeBlock();

  /** Returns the increments for the for statement. */
  JotExpression[] getIncrements();

  /** Returns the conditions for the for statement. */
  JotExpression getCondition();

  /** Returns the initializations for the for statemet. */
  JotSourceElement[] getInitializers();
}
