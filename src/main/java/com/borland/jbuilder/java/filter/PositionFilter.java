package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;

/**
 * Returns AST objects whose start and end positions span the
 * position specified in the constructor.
 */
public class PositionFilter extends AstFilter
{
  private int pos;
  
  public PositionFilter(int pos)
  {
    this.pos = pos;
  }

  public boolean _case(AST ast)
  {
    // Both ends are inclusive, so a node that starts or ends exactly at pos matches.
    return ast.pos <= pos && pos <= ast.endpos;
  }
}
