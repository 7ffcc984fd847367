/*
 * Matches only definitions whose symbol is one given class, looked up by name through FilterHelper
 * when a string is passed.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.symtab.Obj;

public class DefinitionFilter extends AstFilter {

  public boolean _case(Def def) {
    if(def.obj == classObj)
      return true;
    return false;
  }

  public DefinitionFilter(String className) {
    classObj = FilterHelper.lookupClass(className);
  }

  public DefinitionFilter(Obj classObj) {
    this.classObj = classObj;
  }

  private Obj classObj;
}
