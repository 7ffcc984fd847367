package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;

/**
 * AstFilter to return IdRef's that refer to Obj's with a particular kind,
 * or to Obj's whose owner has that kind.
 */
public class ObjKindFilter extends AstFilter {
  final private int kind;

  public boolean _case(IdRef e) {
    // Matches the object itself, or any object whose owner has the kind, so members of such an
    // object pass too.
    if (e.obj != null && (e.obj.kind == kind || (e.obj.owner != null && e.obj.owner.kind == kind)) )
      return true;
    return false;
  }

  public ObjKindFilter(int kind) {
    this.kind = kind;
  }

}
