/*
 * Represents an anonymous class body found inside an object-creation expression in the source
 * tree. When its children are built, it names itself after the outermost enclosing class plus '$'
 * and a number from a counter stored on that outermost class. Anonymous classes are therefore
 * numbered in the order their children are built. The superclass is held by the parent creation
 * expression, so reads and writes of it go there. No interfaces are reported, and interface,
 * modifier and name changes are ignored.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotAnonymousClass;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

class SrcAnonymousClass
        extends InnerClassNode
        implements JotAnonymousClass {
  private String nextAnonymousName() {
    // first, find the top most type declaration
    // this provides a convenient sequence count and a key for the anonymous key
    ClassSource top = findTypeDecl();
    String name = JotNames.getShortClassName(top.getName());
    StringBuffer buf = new StringBuffer();
    buf.append(name);
    // The pre-increment numbers the first anonymous class under a top class 1 and the next 2, e.g.
    // Foo$1 then Foo$2 when the short top name is Foo.
    buf.append('$').append(++top.counter);
    return buf.toString();
  }

  private ClassSource findTypeDecl() {
    // find the top most type declaration
    ClassSource top = null;
    // Walks every ancestor and keeps overwriting top, so the last class met on the way up, the
    // outermost one, wins.
    for (SrcSimpleElement p = this.parent; p != null; p = p.parent)
      if (p.tag == J_Class)
        top = (ClassSource) p;
    return top;
  }

  void buildChildren() throws JotParseException {
    // build the full name
    String name = nextAnonymousName();
    // nameRef holds this generated name rather than text from the source, and getName reads it.
    nameRef = new IdentifierNode(this, name);

    // build the body
    this.members = new ClassBody(this, this.classDef.body);
    add(this.members);

  }

  public JotType[] getInterfaces() {
    // A fresh empty array on each call.
    return new JotType[0];
  }

  public void removeInterface(JotType iface) {
  }

  public JotType addInterface(JotMarker p, boolean addLF, String iface) {
    return null;
  }

  public void setSuperclass(String name) {
    // find parent
    NewInstanceExpr parent = (NewInstanceExpr) this.parent;
    parent.setType(name);
  }

  public JotType getSuperclass() {
    NewInstanceExpr parent = (NewInstanceExpr) this.parent;
    return parent.getType();
  }

  /**
   * The modifier and name setters are ignored, so the name stays the generated one.
   */
  public void setModifiers(int mods) {
  }

  public void setName(String name) {
  }

  public String getName() {
    if(ensureParsed()) {
      String pkg = getFile().getPackage();
      // Prefixes the package when the file declares one, e.g. package p with Foo$1 gives p.Foo$1;
      // null is returned if parsing fails.
      return (pkg != null) ? pkg + "." + nameRef.getText() : nameRef.getText();
    }
    return null;
  }

  SrcAnonymousClass(NewInstanceExpr parent, AST classDef) {
    super(parent, parent.chars, classDef);
    // This tag replaces the one the superclass set, so findTypeDecl, which matches only J_Class,
    // passes over anonymous classes when it looks for the top class.
    this.tag = J_AnonymousClass;
  }

}
