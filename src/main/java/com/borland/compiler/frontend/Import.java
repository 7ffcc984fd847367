/*
 * Handles an import declaration while symbols are being entered. enterFields looks at the shape of
 * pid and copies the matching symbols into the compilation unit's import scope or package scope.
 * attribute and generate leave the node without any type or code effect. A wildcard either loads a
 * whole directory of symbols or copies a class's member entries, and a single-name import enters
 * one symbol after a clash check. Every copy goes through importSymbol, which skips an object
 * whose flat name is already present under the same simple name.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;

import java.io.IOException;

public class Import extends AST {
  static Name dotName;
  /**
   * Compared by identity with pid.name to tell whether the import ends in a wildcard.
   */
  static Name starName = Name.fromString("*");

  static {
    dotName = Name.fromString(".");
  }

  public IdRef pid;

  void print(int indent) {
    System.out.print("import ");
    pid.show();
  }

  public void visit(Visitor visitor) {
    visitor._case(this);
  }

  Item generate() {
    return Item.voidItem;
  }

  Typ attribute(Env env, int mode, Typ pt) {
    return pt;
  }

  void enterFields(Env env) {
    ScopeEntry e;
    // Only tags 0, 1 and 2 pass this check. Tag 0 matches neither branch below, so it imports
    // nothing.
    Basic.ensure(pid.tag == 0 || pid.tag == 1 || pid.tag == 2, "dfs1372");
    if (pid.tag == 2) {
      if (pid.name == starName) { // import <package>.*
        AST s = ((Select) pid).struc;
        // The qualifier before the star is attributed with mode 3; its resolved object decides
        // which kind of bulk import follows.
        Typ t = s.attribute(env, 3, Predef.anyTyp);
        ClassObj c = t.obj;
        // Kind 1 is filled by loading its directory listing. Kind 2 copies only those of its
        // locals that are themselves of kind 2.
        if (c.kind == 1)
          importAll(pos, env.toplevel.importScope, c);
        else if (c.kind == 2) importClassMembers(pos, env.toplevel.importScope, c);
        // This runs after the import has already been made. It reports an ambiguity when the same
        // flat name also appears in the project table for the other kind.
        if ((c.kind == 1 && Proj.cur.classes.get(c.flatname) != null) || (c.kind == 2 && Proj.cur.packages.get(c.flatname) != null))
          Report.error(s.pos, CompilerErrors.ambiguousName, c.flatname);
      } else { // import <package.class>
        e = env.toplevel.packageScope.lookup(pid.name, pos);
        // A clash is reported only when the entry found belongs to packageScope itself and has a
        // different full name. Repeating the same import goes to the else branch, and importSymbol
        // ignores it there.
        if (e.scope == env.toplevel.packageScope && e.obj.fullName() != pid.fullName()) Report.error(pos, CompilerErrors.doubleImport, pid.name);
        else {
          Obj ww = pid.attribute(env, 2, Predef.anyTyp).obj;
          if (ww.kind == 2) importSymbol(pos, env.toplevel.packageScope, ww);
        }
      }
    } else if (pid.tag == 1) { // import <classname>
      ClassObj pkg = null;
      Obj ww;
      try {
        pkg = Proj.cur.classfile.loadPackage(null);
        ww = Attr.resolveType(pid.pos, pkg, pid.name, env, 2);
        if (ww.kind == 2) importSymbol(pos, env.toplevel.packageScope, ww);
        else Report.error(pos, CompilerErrors.differentKindRequired, CompilerErrors.classString.getMessage(), CompilerErrors.identifierString.getMessage());
      } catch (LoadError z) {
      }
    }
  }

  static void importAll(int pos, Scope topscope, ClassObj c) {
    try {
      // A failed directory load is reported, but the loop still walks whatever locals c already
      // has.
      if (!Proj.cur.classfile.loadDirectory(c)) Report.error(pos, CompilerErrors.directoryAccessError, ClassFile.externalizeFileName(c.flatname));
      for (ScopeEntry e = c.locals.elems; e != null; e = e.sibling) {
        ClassObj n = (ClassObj) e.obj.complete(pos);
        importSymbol(pos, topscope, n);
      }
    } catch (IOException ex) {
      Report.error(pos, CompilerErrors.importError, c, ex);
    }
  }

  static void importClassMembers(int pos, Scope topscope, ClassObj c) {
    for (ScopeEntry e = c.locals.elems; e != null; e = e.sibling) {
      if (e.obj.kind == 2) importSymbol(pos, topscope, e.obj.complete(pos));
    }
  }

  static void importSymbol(int pos, Scope topscope, Obj obj) {
    ScopeEntry e = topscope.lookup(obj.name, pos);
    // Only entries that sit in topscope itself are compared; the loop stops at the first entry
    // from an enclosing scope. If any of them has an equal flat name, the method returns early and
    // nothing is entered twice.
    while (e.scope == topscope) {
      if (e.obj.flatName().equals(obj.flatName())) return;
      e = e.next(pos);
    }
    topscope.enter(obj);
  }

  Import(int pos, IdRef pid) {
    super(pos, 26);
    this.pid = pid;
  }
}
