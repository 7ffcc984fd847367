/*
 * Matches identifiers, new expressions and Self nodes that resolve to one method signature in any
 * of a set of owner classes. A symbol matches when its name is the same Name object, its argument
 * types are the stored ones position by position by reference, and its owner is in the collection.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.NewClass;
import com.borland.compiler.frontend.Self;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MethodFilter extends AstFilter {

  public boolean _case(NewClass nc) {
    return matches(nc.constructor);
  }

  public boolean _case(IdRef idref) {
    return matches(idref.obj);
  }

  public boolean _case(Self self) {
    return matches(self.constructor);
  }

  private boolean matches(Obj obj) {
    // A symbol whose type reports no argument types never matches, and neither does one with a
    // different argument count.
    if(obj == null || obj.name != name)
      return false;
    Typ[] typs = obj.typ.argTyps();
    if(typs == null || typs.length != argTypes.length) {
      return false;
    }
    for(int i = 0; i < typs.length; ++i) {
      if(argTypes[i] != typs[i])
        return false;
    }
    if(!owners.contains(obj.owner))
      return false;
    return true;
  }

  public MethodFilter(Name methodName, Typ[] methodArgTypes, Set possibleOwners) {
    this.name = methodName;
    this.argTypes = methodArgTypes;
    this.owners = possibleOwners;
  }

  /**
   * methodArgTypes is a method descriptor; for "(I)V" only the single int argument type is kept.
   */
  public MethodFilter(String methodName, String methodArgTypes, Set possibleOwners) {
    this.name = Name.fromString(methodName);
    this.argTypes = FilterHelper.parseTypeString(methodArgTypes).argTyps();
    this.owners = possibleOwners;
  }

  public MethodFilter(FunObj obj, Set possibleOwners) {
    this.name = obj.name;
    this.argTypes = obj.typ.argTyps();
    this.owners = possibleOwners;
  }

  /**
   * Only the method's declaring class is accepted as owner, so same-signature methods declared in
   * subclasses do not match.
   */
  public MethodFilter(FunObj obj) {
    this.name = obj.name;
    this.argTypes = obj.typ.argTyps();
    this.owners = new HashSet();
    owners.add(obj.owner);
  }

  private Name name;
  private Typ[] argTypes;
  private Collection owners;
}
