/*
 * Throw statement exposing the expression being thrown.
 */
package com.borland.jbuilder.jot;

public interface JotThrow extends JotStatement {
  JotExpression getException();
}
