/*
 * Pairs a compiler report with its encoded source position, from which line() and column() are
 * decoded through Position.
 */
package com.borland.jbuilder.node.java;

public class JavaStructureError {
  public int line()
  {
    return com.borland.compiler.storage.Position.line(this.pos);
  }

  public int column()
  {
    return com.borland.compiler.storage.Position.column(this.pos);
  }

  public com.borland.compiler.interfaces.ErrorInfo info;

  public int pos;

  public JavaStructureError(int _pos, com.borland.compiler.interfaces.ErrorInfo _info)
  {
    this.pos = _pos;
    this.info = _info;
  }
}
