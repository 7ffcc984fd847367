package com.borland.jbuilder.jot;

/**
* An interface used for catch statements.
*/
public interface JotCatch extends JotStatement {

  /**
   * Gets the JotCodeBlock for the catch block.
   * @return the actual block (scoping) for this catch statement.
   */

  JotCodeBlock getCodeBlock();

  /**
   * Represents the argument of the catch statement.
   * @return the parameter that corresponds to the catch argument.
   */
  JotParameterDeclaration getException();

}
