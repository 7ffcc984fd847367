/*
 * Matches identifiers, import paths and package paths that refer to one class, either through its
 * resolved symbol or through its flat name.
 */
package com.borland.jbuilder.java.filter;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;

public class ClassPackageFilter extends AstFilter {

  public boolean _case(IdRef idref) {
    if(idref.obj == classObj)
      return true;
    // Names are compared with ==, not equals.
    if(idref.fullName() == classFlatName)
      return true;
    if(idref.name == className)
      System.out.println("name==className:" + className);
    return false;
  }

  public boolean _case(Import importAst) {
    return matchIdRef(importAst.pid);
  }

  public boolean _case(com.borland.compiler.frontend.Package packageAst) {
    return matchIdRef(packageAst.pid);
  }

  /**
   * Also matches a Select whose qualifier's full name is the class's flat name, so a path one
   * segment longer than the class name counts; the qualifier must be an IdRef or the cast throws.
   */
  public boolean matchIdRef(IdRef idref) {
    if(idref.fullName() == classFlatName)
      return true;
    else if(idref instanceof Select && ((IdRef)((Select)idref).struc).fullName() == classFlatName)
      return true;
    else
      return false;
  }

  /**
   * declaredObj supplies only the simple name; classObj supplies the flat name that paths are
   * compared against.
   */
  public ClassPackageFilter(Obj classObj, Obj declaredObj) {
    this.classObj = classObj;
    this.declaredObj = declaredObj;
    classFlatName = classObj.flatName();
    className = declaredObj.name;
  }

  private Name className;
  private Name classFlatName;
  private Obj declaredObj;
  private Obj classObj;
}
