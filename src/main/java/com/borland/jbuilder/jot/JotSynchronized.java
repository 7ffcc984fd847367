/*
 * Synchronized statement exposing its lock expression and guarded code block.
 */
package com.borland.jbuilder.jot;

public interface JotSynchronized extends JotStatement {
  JotExpression getExpression();
  JotCodeBlock getCodeBlock();
}
