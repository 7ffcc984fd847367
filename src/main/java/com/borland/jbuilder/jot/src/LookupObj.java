/*
 * Walks a syntax tree and collects each identifier, variable, method or class definition,
 * selection and id reference whose symbol is the target, comparing symbols by reference. Each case
 * checks its node before calling the superclass case, which continues into children, so a parent
 * lands in the result ahead of its nested matches. collect runs the walk from the root and returns
 * the matches in visit order.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.NewArray;
import com.borland.compiler.frontend.NewClass;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.frontend.TreeVisitor;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.symtab.Obj;

import java.util.ArrayList;

public class LookupObj extends TreeVisitor
{

  AST root;
  Obj target;
  ArrayList found;

  /**
   * Array and instance creation nodes carry no symbol check; they only continue the walk.
   */
  public void _case(NewArray newarray) {
    super._case(newarray);
  }

  public void _case(NewClass newclass) {
    super._case(newclass);
  }

  public void _case(Ident id) {
    if(id.obj == target)
      found.add(id);
    super._case(id);
  }

  public void _case(VarDef vardef) {
    if(vardef.obj == target)
      found.add(vardef);
    super._case(vardef);
  }

  public void _case(FunDef fundef) {
    if(fundef.obj == target)
      found.add(fundef);
    super._case(fundef);
  }

  public void _case(ClassDef classdef) {
    if(classdef.obj == target)
      found.add(classdef);
    super._case(classdef);
  }

  public void _case(Select select) {
    if(select.obj == target)
      found.add(select);
    super._case(select);
  }

  public void _case(IdRef idref) {
    if(idref.obj == target)
      found.add(idref);
    super._case(idref);
  }

  /**
   * found is never cleared, so a second call appends every match again and returns duplicates.
   */
  AST[] collect() {
    visit(root);
    return (AST[])found.toArray(new AST[found.size()]);
  }

  public LookupObj(AST _root, Obj o) {
    root = _root;
    target = o;
    found = new ArrayList();
  }
}
