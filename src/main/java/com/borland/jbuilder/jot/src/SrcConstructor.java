/*
 * Models a constructor declaration. buildChildren lays its children out in source order:
 * modifiers, a name equal to the declaring class's simple name, parameters, the throws list, and
 * the body when there is one. getName always reports "<init>".
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.symtab.Name;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotParseException;

class SrcConstructor extends SrcMethodBase implements JotConstructorSource {

  /**
   * Loaded by name the first time any instance runs buildChildren, then shared by all instances.
   */
  static Class projClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers do
   * not declare it.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException burp) {
      throw new NoClassDefFoundError(burp.getMessage());
    }
  }


  // modifier mask used for the constructor's modifier list
  static private final int flags = 3391;

  SrcConstructor(SrcSimpleElement parent, AST fundef) {
    super(J_Constructor, parent, fundef);
  }

  SrcConstructor(SrcSimpleElement parent, String methodName) {
    super(J_Constructor, parent, null, methodName, false);
  }

  void buildChildren()
    throws JotParseException {

    // A constructor has no return type node.
    super.returnTypeNode = null;
    add(modifierNode = new ModifierList(this, startPosition, endPosition, flags));
    String className = getDeclaringClass().getName();
    // Takes the simple name: "a.b.Outer" gives dot = 3 and "Outer", and a name with no dot is used
    // whole.
    int dot = className.lastIndexOf('.');
    if(projClass == null) {
      projClass = loadClass("com.borland.compiler.symtab.Proj");
    }
    // The identifier is built while holding the monitor of the loaded Class object, so this step
    // runs one at a time with any other code that locks that object.
    synchronized(projClass) {
      add(nameNode = createIdentifier(Name.fromString(dot>=0 ?
                                       className.substring(dot+1) : className),
                       chars, modifierNode.endPosition, endPosition));
    }

    // Each child's span starts where the previous one ends: modifiers, then name, then parameters.
    add(paramClause = createParameters(chars, nameNode.endPosition, endPosition));
    paramClause.formals = fieldDef.params;

    add(super.throwsClause = new SrcThrowsList(this, fieldDef.thrownlist));
    // A declaration without a body leaves body null, so callers must check for it.
    if(fieldDef.body != null) {
      add(body = new BlockNode(this, chars, fieldDef.body));
    } else {
      body = null;
    }
  }


  // we return null, for current implementation
  public Object newInstance(Object[] initargs) {
    return null;
  }

  /**
   * "<init>" is the name the JVM uses for constructors.
   */
  public String getName() {
    return "<init>";
  }

}
