/*
 * Matches identifiers and new expressions that resolve to one method signature among a set of
 * owner classes, using the same name, argument-type and owner test as MethodFilter. Definitions
 * never match, and Self nodes get no case here, so they are left to AstFilter's default.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.NewClass;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MethodRenameFilter extends AstFilter {

  public boolean _case(NewClass nc) {
    return matches(nc.constructor);
  }

  public boolean _case(IdRef idref) {
    return matches(idref.obj);
  }

  public boolean _case(Def def) {
    return false;
  }

  /**
   * Argument types are compared with != per position, so equal but distinct Typ objects do not
   * match.
   */
  private boolean matches(Obj obj) {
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

  /**
   * The set is stored, not copied; later changes to it change which owners match.
   */
  public MethodRenameFilter(Name methodName, Typ[] methodArgTypes, Set possibleOwners) {
    this.name = methodName;
    this.argTypes = methodArgTypes;
    this.owners = possibleOwners;
  }

  /**
   * methodArgTypes is a method descriptor; "(Ljava/lang/String;)V" keeps a single String argument
   * type and drops the void result.
   */
  public MethodRenameFilter(String methodName, String methodArgTypes, Set possibleOwners) {
    this.name = Name.fromString(methodName);
    this.argTypes = FilterHelper.parseTypeString(methodArgTypes).argTyps();
    this.owners = possibleOwners;
  }

  public MethodRenameFilter(FunObj obj, Set possibleOwners) {
    this.name = obj.name;
    this.argTypes = obj.typ.argTyps();
    this.owners = possibleOwners;
  }

  /**
   * Accepts only the method's own declaring class as owner.
   */
  public MethodRenameFilter(FunObj obj) {
    this.name = obj.name;
    this.argTypes = obj.typ.argTyps();
    this.owners = new HashSet();
    owners.add(obj.owner);
  }

  private Name name;
  private Typ[] argTypes;
  private Collection owners;
}
