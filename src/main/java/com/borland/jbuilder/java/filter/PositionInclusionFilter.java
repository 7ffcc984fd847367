package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;

/**
 * Returns AST objects whose start and end positions fall within the start
 * and end positions specified in the constructor.
 */
public class PositionInclusionFilter extends AstFilter
{
  private int start;
  private int end;
  
  public PositionInclusionFilter(int start, int end)
  {
    this.start = start;
    this.end = end;
  }

  public boolean _case(IdRef ast)
  {
    // Only IdRef nodes are tested, and the reference must lie wholly inside start..end, with both
    // ends inclusive.
    return ast.pos >= start && ast.endpos <= end;
  }
}
