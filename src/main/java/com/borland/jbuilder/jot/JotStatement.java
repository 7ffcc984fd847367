package com.borland.jbuilder.jot;

/**
 * A statement
 *
 */
public interface JotStatement extends JotSourceElement, JotMarker {
  /**
   * @return the code block that the statement is in
   */
  JotCodeBlock getCodeBlock();

  /**
   * @return all statements contained in this statement
   */
  JotStatement[] getStatements();
}
