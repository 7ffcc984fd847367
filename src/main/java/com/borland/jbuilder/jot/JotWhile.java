/*
 * While loop exposing its condition expression and body code block.
 */
package com.borland.jbuilder.jot;

public interface JotWhile extends JotStatement {
  public JotCodeBlock getCodeBlock();
  public JotExpression getCondition();
}
