/*
 * Base for filters that report references to one variable: subclasses decide through fieldMatches
 * which symbol counts, and each matching identifier is classed as a read, a write or both.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.Assignop;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.symtab.Obj;

public abstract class AbstractVarFilter extends AstFilter {
  public boolean findWrite = true;
  public boolean findRead = true;

  /**
   * Relies on the VarDef or Assignop most recently recorded by the other cases, and those fields
   * are never cleared. An identifier on the left of an Assignop tagged 49 is a write only, so it
   * matches only while findWrite is set.
   */
  public boolean _case(IdRef idref) {
    if(!fieldMatches(idref.obj))
      return false;

    boolean assignTarget = assignop != null && assignop.left == idref;
    boolean writeMatch = assignTarget || (varDef != null && varDef.ident == idref);
    // a compound assignment (tag other than 49) also reads its target
    boolean readMatch = !writeMatch || (assignTarget && assignop.tag != 49);

    if(findRead && readMatch || findWrite && writeMatch )
      return true;
    return false;
  }

  public boolean _case(VarDef varDef) {
    this.varDef = varDef;
    return false;
  }

  public boolean _case(Assignop assignop) {
    this.assignop = assignop;
    return false;
  }

  public boolean _case(Def def) { return false; }

  protected abstract boolean fieldMatches(Obj obj);

  private VarDef varDef;

  private Assignop assignop;
}
