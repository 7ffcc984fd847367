/*
 * Matches identifiers tied to any class in a set. Without includeMembers, references to the
 * classes themselves and to members named Basic.initS count; with it, references to any member of
 * those classes count, along with Self nodes whose constructor belongs to one of them.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Self;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;

import java.util.HashSet;
import java.util.Set;

public class ExtendedClassFilter extends AstFilter {

  public boolean _case(IdRef idref) {
    if(idref.obj == null)
      return false;
    if(classes.contains(idref.obj) && !includeMembers)
      return true;
    if(idref.obj.owner != null && classes.contains(idref.obj.owner)) {
      if(!includeMembers) {
        if(idref.obj.name == Basic.initS)
          return true;
      } else {
        // Skips the identifier naming the most recently visited definition, so a member's own
        // declaring name is not reported.
        if(definition != null && definition.ident == idref)
          return false;
        return true;
      }
    }
    return false;
  }

  public boolean _case(Self self) {
    if(!includeMembers)
      return false;
    return self.constructor != null && self.constructor.owner != null && classes.contains(self.constructor.owner);
  }

  public boolean _case(Def def) {
    definition = def;
    return false;
  }

  public ExtendedClassFilter(String className, boolean includeMembers) {
    classes = new HashSet();
    ClassObj cls = FilterHelper.lookupClass(className);
    classes.add(cls);
    this.includeMembers = includeMembers;
  }

  /**
   * The set is stored, not copied, so later changes to it change what matches.
   */
  public ExtendedClassFilter(Set classes, boolean includeMembers) {
    this.classes = classes;
    this.includeMembers = includeMembers;
  }

  private Set classes;
  private boolean includeMembers;
  private Def definition;
}
