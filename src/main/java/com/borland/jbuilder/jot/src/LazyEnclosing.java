/*
 * Gives a source node's enclosing scope, filled in lazily. On the first call to any overridden
 * accessor or mutator, it sets the package from the node's file and pushes every enclosing class
 * declaration, outermost first. Every override loads this state before it delegates to the base
 * class. A node that is null or is itself a file starts out marked as loaded, so nothing is ever
 * pushed for it.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.Encl;
import com.borland.compiler.symtab.Name;

import java.util.ArrayList;
import java.util.ListIterator;

class LazyEnclosing extends Encl {
  boolean enclosingLoaded = false;

  SrcSimpleElement node;

  // On first use, sets the package and pushes the enclosing classes, outermost first.
  private void loadEnclosing() {
    if (enclosingLoaded)
      return;

    // The flag is set before the base state is filled, so a call that re-enters during loading
    // cannot load a second time.
    enclosingLoaded = true;

    super.enclPackage(node.getFile().getPackage());

    ArrayList encl = new ArrayList();
    // Walks up the parent chain, collecting class nodes innermost first. For class A { class B {
    // node } } this gives [B, A].
    for (SrcSimpleElement owner = node; owner != null; owner = owner.parent) {
      if (owner.getKind() == SrcTokenTags.Jk_Class) {
        encl.add(owner);
      }
    }
    if (encl.size() > 0) {
      // Iterates from the end so the outermost class goes on first; [B, A] pushes A, then B.
      for(ListIterator i = encl.listIterator(encl.size()); i.hasPrevious();) {
        SrcClassSource owner = (SrcClassSource) i.previous();
        super.pushEncl(
          owner.classDef.name != null ? owner.classDef.name.toString() : null,
          owner.classDef.flatname,
          ((owner.getModifiers() & 0x400000) != 0)
          );
      }
    }
  }

  /**
   * pushEncl and popEncl load first, so they act on top of the loaded classes rather than on an
   * empty stack.
   */
  public void popEncl() {
    loadEnclosing();
    super.popEncl();
  }

  public void pushEncl(String nm, Name flatname, boolean isInst) {
    loadEnclosing();
    super.pushEncl(nm, flatname, isInst);
  }

  public Name flatname( int n ) {
    loadEnclosing();
    return super.flatname(n);
  }

  public boolean localClass( int n ) {
    loadEnclosing();
    return super.localClass(n);
  }

  public String enclClasses( int n ) {
    loadEnclosing();
    return super.enclClasses(n);
  }

  public void enclPackage(String packageName) {
    loadEnclosing();
    super.enclPackage(packageName);
  }

  public String enclPackage() {
    loadEnclosing();
    return super.enclPackage();
  }

  public int numEncl() {
    loadEnclosing();
    return super.numEncl();
  }

//--------------------------------------------------------------------------------
//    START CONSTRUCTION
//--------------------------------------------------------------------------------

  public LazyEnclosing(SrcSimpleElement owner) {
    node = owner;
    // With a null node this also keeps loadEnclosing from ever dereferencing node.
    enclosingLoaded = node == null || node.tag == SrcTokenTags.J_File;
  }

}
