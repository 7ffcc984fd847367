package com.borland.jbuilder.jot;

/**
 * An interface used for the default clause of a switch statement.
 */
public interface JotDefault extends JotStatement {

  /**
   * The statements in a default case of a switch.
   */
  JotStatement[] getStatements();

}
