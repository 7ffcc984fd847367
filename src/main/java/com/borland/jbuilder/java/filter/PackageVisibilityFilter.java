/*
 * Sorts IdRefs to objects whose visibility is 0 into two sets: references to a target object or to
 * a member of one, and references to other objects whose kind, or whose owner's kind, is 2. Every
 * case returns false, so the filter selects no nodes itself and callers read the results through
 * the getters. clearAccess installs new sets, so sets returned by earlier getter calls keep their
 * contents.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.symtab.Obj;
import com.borland.jbuilder.java.Modifiers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * AstFilter that collects IdRefs to package-private objects, separating
 * references to the target objects from other references.
 */
public class PackageVisibilityFilter extends AstFilter {

  private Set targetObjs;
  private Set targetAccess;
  private Set otherAccess;

  public PackageVisibilityFilter(Set targets) {
    targetObjs = targets;
    // Both sets must exist before any _case call adds to them.
    clearAccess();
  }

  public PackageVisibilityFilter(Obj target) {
    this(Collections.singleton(target));
  }

  public void clearAccess() {
    targetAccess = new HashSet();
    otherAccess = new HashSet();
  }

  public Set getOtherAccess() {
    return otherAccess;
  }
  public Set getTargetAccess() {
    return targetAccess;
  }

  public boolean _case(Def a) {
    return false;
  }

  public boolean _case(IdRef r) {
    Obj obj = r.obj;
    if (obj == null)
      return false;
    if (Modifiers.getVisibility(obj.modifiers) == 0) {
      if (targetObjs.contains(obj) || targetObjs.contains(obj.owner)) {
        targetAccess.add(r);
      }
      else { // other references are recorded only for objects of kind 2 or their members
        if (obj.kind == 2 || (obj.owner != null && obj.owner.kind == 2)) {
          otherAccess.add(r);
        }
      }
    }
    return false;
  }

}
