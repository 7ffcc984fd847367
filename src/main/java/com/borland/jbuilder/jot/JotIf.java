package com.borland.jbuilder.jot;

/**
 * an if statement
 *
 */
public interface JotIf extends JotStatement {
  /**
   * get the code block for this if statement
   */
  JotCodeBlock getCodeBlock();

  /**
   * @return the statement in the else part of this if statment. Returns null if there was no else.
   */
  JotStatement getElse();

  /**
   * @return the statement in the then part of this if statement
   */
  JotStatement getThen();

  /**
   * @return the condition expression attached to this if statement.
   */
  JotExpression getCondition();
}
