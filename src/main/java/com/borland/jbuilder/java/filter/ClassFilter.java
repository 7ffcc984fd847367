/*
 * Matches identifiers that resolve to one class object, or to a member named Basic.initS owned by
 * it; definitions never match.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Obj;

public class ClassFilter extends AstFilter {

  /**
   * Symbols are compared by reference, so the class must be the same Obj the resolver produced.
   */
  public boolean _case(IdRef idref) {
    if(idref.obj == classObj)
      return true;
    if(idref.obj == null)
      return false;
    if(idref.obj.name == Basic.initS && idref.obj.owner == classObj)
      return true;
    return false;
  }

  public boolean _case(Def def) {
    return false;
  }

  public ClassFilter(String className) {
    classObj = FilterHelper.lookupClass(className);
  }

  public ClassFilter(Obj classObj) {
    this.classObj = classObj;
  }

  private Obj classObj;
}
