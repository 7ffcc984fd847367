/*
 * Source element for an array creation expression, built from the compiler's NewArray node: an
 * element type node followed by one dimension expression per bracketed size. arrayType is not
 * added as a child; it is a type name built by appending '[]' once per dimension expression.
 * Adding and removing dimensions keeps the '[' and ']' keyword nodes around each expression in
 * step with it.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.NewArray;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;
import com.borland.primetime.util.FastStringBuffer;

import java.util.List;
import java.util.ListIterator;

class NewArrayExpr extends SrcExpression implements JotNew {

  NewArray newArray;
  SrcTypeRef arrayType, elementType;
  /**
   * Insertion index handed to insertNode by addArgument; it is fixed when children are built and
   * not updated as dimensions are added or removed.
   */
  int argStart;

  void buildChildren() throws JotParseException {
    elementType = new SrcTypeRef(this, newArray.elemtyp);
    add(elementType);
    argStart = super.children.size() + 2;
    FastStringBuffer sb = new FastStringBuffer(elementType.getName());
    int dimCount = newArray.dims.length;
    // Example: two dimension expressions on an int element type give arrayType 'int[][]' and two
    // dimension children.
    for (int i = 0; i < dimCount; i++) {
      sb.append("[]");
      add(SrcFactory.toExpression(this, newArray.dims[i]));
    }
    arrayType = new SrcTypeRef(this, sb.toString());
  }

  public void removeDimension(JotExpression exp) {
    removeArgument(exp);
  }

  public JotExpression addDimension(JotMarker insertBefore, boolean append,
                                    String text) {
    return addArgument(insertBefore, append, text);
  }

  public JotExpression[] getDimensions() {
    return getArguments();
  }

  public void removeArgument(JotExpression arg) {
    if (ensureParsed()) {
      scanText();
      // index points at the child before arg, expected to be its '['; an arg not among the
      // children gives -2, so nothing is removed, though the node is still marked modified.
      int index = super.children.indexOf(arg) - 1;
      ListIterator iter;
      if (index >= 0) {
        // The first next() returns the child before arg; whether or not it is removed, the
        // following next() returns arg itself.
        iter = super.children.listIterator(index);
        SrcSimpleElement comma = (SrcSimpleElement) iter.next();
        if (comma.tag == 56 && comma.getText().equals("[")) {
          // The "[" is removed here; the iterator then steps on to the argument and removes it.
          iter.remove();
        }
        iter.next();
        iter.remove();
        // The child after arg is removed too when it is the closing ']' keyword.
        comma = (SrcSimpleElement) iter.next();
        if (comma.tag == 56 && comma.getText().equals("]")) {
          iter.remove();
        }
      }
      markModified();
    }
  }

  public JotExpression addArgument(JotMarker insertBefore, boolean append,
                                   String text) {

    if (ensureParsed()) {
      scanText();
      // The text is parsed with its own parser as an expression, then insertNode places it among
      // the children.
      SrcExpression arg = SrcFactory.parseExpression(this, text);
      insertNode(insertBefore, append, false, true, argStart, 0, arg);
      int index = super.children.indexOf(arg);
      if (index >= 0) {
        // ']' goes in first at index + 1 so that index still points at arg when '[' is inserted
        // before it.
        super.children.add(index + 1, new KeywordNode(this, "]"));
        super.children.add(index, new KeywordNode(this, "["));
      }
      markModified();
      return arg;
    }
    return null;
  }

  public JotExpression[] getArguments() {
    if (ensureParsed()) {
      // Dimensions are the children that pass SrcExpression.operandFilter, in child order; a
      // failed parse gives an empty array.
      List list = new SrcFilteredList(super.children, SrcExpression.operandFilter);

      return (JotExpression[]) list.toArray(new JotExpression[list.size()]);
    }
    return new JotExpression[] {};
  }

  public boolean isArray() {
    return true;
  }

  public JotClass getAnonymousClass() {
    return null;
  }

  /**
   * Example: 'long[][]' sets the element type to 'long' and the array type to the full text; a
   * name without '[' is used for both. The dimension children are left as they are.
   */
  public void setType(String typename) {
    if (ensureParsed()) {
      scanText();
      int pos = typename.indexOf('[');
      elementType.setName(pos >= 0 ? typename.substring(0, pos) : typename);
      arrayType.setName(typename);
    }
  }

  public JotType getType() {
    ensureParsed();
    return arrayType;
  }

  public JotNew getNew() {
    return this;
  }

  NewArrayExpr(SrcSimpleElement parent, char[] chars, AST node) {
    super(J_NewArray, parent, chars, node);
    newArray = (NewArray) node;
  }
}
