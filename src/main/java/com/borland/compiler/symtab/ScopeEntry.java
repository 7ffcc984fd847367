package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.SymTags;

/**
 * This class defines a hash table entry for symbol scopes.
 */
public class ScopeEntry implements SymTags {
  public Obj obj;
  public ScopeEntry sibling;
  public ScopeEntry shadowed;
  public Scope scope;
  public static int count = 0;

  public ScopeEntry next() {
    return next(0);
  }

  /**
   * Finds the next shadowed entry whose name has the same index, completing it if deferred. Ends
   * at the sentinel, whose scope is null.
   */
  public ScopeEntry next(int mode) {
    ScopeEntry e = shadowed;
    // Here names are compared by index, not by identity as in Scope.
    while(e.scope != null && e.obj.name.index != obj.name.index)
      e = e.shadowed;
    if(e.obj != null)
      // 0x800000 marks an entry whose completion is deferred
      if((e.obj.modifiers & 0x800000) != 0)
        e.obj.complete(mode);
    return e;
  }

  public ScopeEntry(Obj obj, ScopeEntry shadowed, ScopeEntry sibling, Scope scope) {
    this.obj = obj;
    this.shadowed = shadowed;
    this.sibling = sibling;
    this.scope = scope;
  }
}
