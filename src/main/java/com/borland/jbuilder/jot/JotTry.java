/*
 * Models a try statement's body, finally and catch clauses, and lets callers add or remove
 * catches.
 */
package com.borland.jbuilder.jot;

// Miscellaneous Statements

public interface JotTry extends JotStatement {
  public JotCodeBlock getCodeBlock();
  public JotFinally getFinally();
  public JotCatch[] getCatches();

  public void removeCatch(JotCatch jc);
  public JotCatch addCatch(JotMarker after, boolean relative, String exceptionType, String varName);
}
