package com.borland.jbuilder.jot;

/**
 * An interface used for the finally clause of a try statement.
 */
public interface JotFinally extends JotStatement {

  /**
   * Gets the JotCodeBlock representing the body of the <i>finally</i> clause.
   * @return the code block that represents the code in the <i>finally</i> clause.
   */
  JotCodeBlock getCodeBlock();

}
