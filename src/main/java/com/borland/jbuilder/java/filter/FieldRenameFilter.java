/*
 * Extends the field filter so that, once a new name is set, method definitions whose local scope
 * already holds a symbol with that name also match.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

public class FieldRenameFilter extends FieldFilter {
  public boolean _case(FunDef fun) {
    if(newName != null) {
      ScopeEntry entry = fun.localEnv.scope.elems;
      Obj o = findInScope(entry, newName);
      if(o != null)
        return true;
    }
    return false;
  }

  /**
   * Walks one scope's sibling chain only; enclosing scopes are not searched.
   */
  private Obj findInScope(ScopeEntry entry, Name name) {
    for (ScopeEntry sentry = entry; sentry != null; sentry = sentry.sibling) {
      if(sentry.obj.name == name)
        return sentry.obj;
    }
    return null;
  }

  /**
   * Must be called before filtering; until then newName is null and no method definition matches.
   */
  public void setNewName(String name) {
    this.newName = Name.fromString(name);
  }

  public FieldRenameFilter(Name fieldName, Typ fieldType, Obj owner) {
    super(fieldName, fieldType, owner);
  }

  public FieldRenameFilter(VarObj fieldObj) {
    this(fieldObj.name, fieldObj.typ, fieldObj.owner);
  }

  private Name newName = null;
}
