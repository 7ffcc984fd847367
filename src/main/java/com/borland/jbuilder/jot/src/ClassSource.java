package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

import java.util.ListIterator;

/**
 * Class source node: modifiers, name, the extends and implements clauses and the body.
 */
class ClassSource extends SrcClassSource {

  /**
   * Modifier mask for a class: public, private, protected, static, final, abstract, strictfp.
   */
  private static final int MODIFIERS = 3103;

  /** Anonymous classes of a top-level class count from here (Foo$1, Foo$2, ...). */
  int counter;
  SrcExtendsClause extendsClause;
  SrcImplementsList implementsClause;

  ClassSource(SrcSimpleElement owner, char[] text, AST node) {
    super(J_Class, owner, text, node);
  }

  // creating a class source from the toolbelt
  ClassSource(SrcSimpleElement owner, String className) {
    // The new text is just "class Name" and braces at the owner's indent; modifiers and clauses
    // come later.
    super(J_Class, owner, "class " + className +
      JotCodeGen.getContinuedBraces(owner.getIndentLevel()));
  }

  ClassSource(SrcSimpleElement owner, AST node) {
    super(J_Class, owner, node);
  }

  void buildChildren() throws JotParseException {
    // The body is made first, because its start bounds the modifiers and the name, which lie
    // between the class start and the body.
    members = new ClassBody(this, classDef.body);
    modifierSet = new ModifierList(this, startPosition, members.startPosition, MODIFIERS);
    add(modifierSet);
    // The name is looked for after the modifiers and before the body.
    nameRef = createIdentifier(classDef.name, chars, modifierSet.endPosition, members.startPosition);
    add(nameRef);
    // end tracks where the next clause text begins: after the name, then after extends.
    int end = nameRef.endPosition;
    if (classDef.extending != null) {
      extendsClause = new SrcExtendsClause(this, new AST[] {classDef.extending});
      // The clause text begins after the class name.
      extendsClause.startPosition = end;
      add(extendsClause);
      end = extendsClause.endPosition;
    }
    else {
      extendsClause = null;
    }
    if (classDef.implementing.length > 0) {
      implementsClause = new SrcImplementsList(this, classDef.implementing);
      // The clause starts where the part before it ended, after extends or after the name.
      implementsClause.startPosition = end;
      add(implementsClause);
    }
    else {
      implementsClause = null;
    }
    // The body is added last, after the header parts, so the children run in source order.
    add(members);
  }

  /**
   * The named superclass; java.lang.Object when the class names none.
   */
  public JotType getSuperclass() {
    if (ensureParsed() && extendsClause != null) {
      SrcTypeRef[] types = extendsClause.getChildren();
      if (types.length > 0) {
        return types[0];
      }
    }
    // Only java.lang.Object itself gives null.
    if ("java.lang.Object".equals(getName())) {
      return null;
    }
    return getFile().getObjectType();
  }

  /**
   * A null name drops the extends clause.
   */
  public void setSuperclass(String superclassName) {
    if (ensureParsed()) {
      scanText();
      if (superclassName == null) {
        if (extendsClause != null) {
          removeNode(extendsClause);
          extendsClause = null;
        }
      }
      else if (extendsClause == null) {
        // The new clause goes right after the name, ahead of any implements clause.
        children.add(children.indexOf(nameRef) + 1, extendsClause = new SrcExtendsClause(this));
        extendsClause.addChild(null, true, superclassName);
      }
      else {
        SrcTypeRef[] types = extendsClause.getChildren();
        if (types.length > 0) {
          types[0].setName(superclassName);
        }
        else {
          // An extends clause that holds no type gets one.
          extendsClause.addChild(null, true, superclassName);
        }
      }
      markModified();
    }
  }

  public void removeInterface(JotType interfaceToRemove) {
    if (ensureParsed() && implementsClause != null) {
      scanText();
      // When the last type is removed, the whole clause is dropped, keyword included.
      if (implementsClause.removeChild((SrcTypeRef)interfaceToRemove) == 0) {
        removeNode(implementsClause);
        implementsClause = null;
      }
      markModified();
    }
  }

  public JotType addInterface(JotMarker marker, boolean after, String interfaceName) {
    if (ensureParsed()) {
      scanText();
      if (implementsClause == null) {
        // The clause follows the extends clause, or else the name.
        SrcSimpleElement previous = extendsClause != null ? (SrcSimpleElement)extendsClause : nameRef;
        ListIterator i = children.listIterator();
        // If previous is not found, the iterator ends past the last child and the clause is
        // appended.
        while (i.hasNext()) {
          if (i.next() == previous) {
            break;
          }
        }
        i.add(implementsClause = new SrcImplementsList(this));
      }
      markModified();
      // Returns the added type; null when the class cannot be parsed.
      return implementsClause.addChild(marker, after, interfaceName);
    }
    return null;
  }

  public JotType[] getInterfaces() {
    if (ensureParsed() && implementsClause != null) {
      return implementsClause.getChildren();
    }
    return new JotType[0];
  }

  public boolean isInterface() {
    // A ClassSource is never an interface.
    return false;
  }
}
