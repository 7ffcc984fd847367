/*
 * Matches AST nodes that refer to one package object: IdRefs bound to that object, imports whose
 * name or qualifier equals its flat name, and package declarations for the package itself or any
 * of its subpackages. The flat name is computed once in the constructor and shared by the import
 * and package checks.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;

public class PackageFilter
    extends AstFilter {
  private Obj obj;
  private Name name;

  public PackageFilter(Obj obj) {
    this.obj = obj;
    name = obj.flatName();
  }

  public boolean matchIdRef(IdRef ast) {
    if (ast.fullName() == name)
      return true;

    if (ast instanceof Select) {
      // A Select's qualifier is checked too, so importing a.b.C matches when the target's flat
      // name is a.b.
      if ( ( (IdRef) ( (Select) ast).struc).fullName() == name) {
        return true;
      }
    }
    return false;
  }

  public boolean _case(IdRef e) {
    if (e.obj == obj)
      return true;
    return false;
  }

  public boolean _case(Import e) {
    return matchIdRef(e.pid);
  }

  public boolean _case(com.borland.compiler.frontend.Package e) {
    // The target package and its subpackages match: "a.b.c" matches "a.b", "a.bc" does not.
    String pkg = e.pid.fullName().toString();
    if (pkg.equals(name.toString()) || pkg.startsWith(name.toString() + "."))
      return true;
    return false;
  }

}
