/*
 * Source element for a class instance creation built from the compiler's NewClass node: the type,
 * one expression child per constructor argument, and an anonymous class body when the node has
 * one. argCount counts the arguments and tells insertNode whether the list is empty when one is
 * added.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.NewClass;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

import java.util.List;

class NewInstanceExpr extends SrcExpression implements JotNew {

  NewClass newClass;
  SrcTypeRef typeNode;
  SrcAnonymousClass body;
  /**
   * Child index where arguments begin, one past the type node; addArgument passes it to
   * insertNode.
   */
  int argStart;
  int argCount;

  void buildChildren() throws JotParseException {
    typeNode = new SrcTypeRef(this, newClass.clazz);
    add(typeNode);
    argStart = super.children.size() + 1;
    argCount = newClass.args.length;
    for (int i = 0; i < argCount; i++)
      add(SrcFactory.toExpression(this, newClass.args[i]));

    if (newClass.def != null) {
      add(body = new SrcAnonymousClass(this, newClass.def));
    } else
      body = null;
  }

  public void removeArgument(JotExpression arg) {
    if (ensureParsed()) {
      scanText();
      // argCount falls only when removeNode reports that the argument was found and removed.
      if (removeNode((SrcExpression)arg)) {
        argCount--;
        markModified();
      }
    }
  }

  public JotExpression addArgument(JotMarker insertBefore, boolean append,
                                   String text) {
    if (ensureParsed()) {
      scanText();
      SrcExpression arg = SrcFactory.parseExpression(this, text);
      // argCount == 0 flags the first argument going into an empty list; argCount is then raised
      // so the next insert sees a list that already has one.
      insertNode(insertBefore, append, true, argCount == 0, argStart, 1, arg);
      argCount++;
      markModified();
      return arg;
    }
    return null;
  }

  public JotExpression[] getArguments() {
    if (ensureParsed()) {
      List list = new SrcFilteredList(super.children, SrcExpression.operandFilter);
      return (JotExpression[]) list.toArray(new JotExpression[list.size()]);
    }
    return new JotExpression[] {};
  }

  public boolean isArray() {
    return false;
  }

  /**
   * Null when the expression has no class body.
   */
  public JotClass getAnonymousClass() {
    ensureParsed();
    return body;
  }

  public void setType(String typename) {
    if (ensureParsed()) {
      scanText();
      typeNode.setName(typename);
    }
  }

  public JotType getType() {
    ensureParsed();
    return typeNode;
  }

  public JotNew getNew() {
    return this;
  }

  NewInstanceExpr(SrcSimpleElement parent, char[] chars, AST node) {
    super(J_New, parent, chars, node);
    newClass = (NewClass) node;
  }
}
