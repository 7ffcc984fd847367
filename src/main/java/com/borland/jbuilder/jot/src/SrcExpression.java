/*
 * Base class for expression nodes in the editable source tree. Each structural query defaults to
 * null or false for subclasses to override, and the three name queries go through getVariable, so
 * they stay null unless a subclass supplies a variable. Operands are the parsed children of
 * expression kind.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Select;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotCondition;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotInitializer;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotValue;
import com.borland.jbuilder.jot.JotVariable;

import java.util.List;

public abstract class SrcExpression extends SourceNode implements JotExpression
{

  static final SrcFilter operandFilter = new KindMatcher(Jk_Expression);

  /**
   * Swaps an expression for one parsed from replacement text, at the same position in its parent's
   * child list, and marks the parent modified. Returns null and changes nothing when oldval is not
   * a source expression or is no longer among its parent's children.
   */
  static public JotExpression replace(JotExpression oldval, String replacement) {
    if(oldval instanceof SrcExpression) {
      SourceNode parent = (SourceNode)((SrcExpression)oldval).parent;
      // Found by equals against the parent's current children, so a node already removed or
      // replaced gives -1.
      int i = parent.children.indexOf(oldval);
      if(i >= 0) {
        parent.scanText();
        SrcExpression newval;
        newval = SrcFactory.parseExpression(parent, replacement);
        parent.children.set(i, newval);
        parent.markModified();
        return newval;
      }
    }
    return null;
  }

  /**
   * Rebuilds the dotted name of an identifier or selection chain by recursing on the left side:
   * tag 80 is this, 81 super, 1 an identifier, 2 a selection. For a.b.c it recurses to a.b and
   * then a, giving "a.b.c". A prefix of any other tag returns null and is dropped, so x.y with
   * such an x gives just "y".
   */
  protected static String selectToString(AST select) {
      switch (select.tag) {
        case 80:
          return "this";
        case 81:
          return "super";
        case 1:
          return ((Ident)select).name.toString();
        case 2:
          String prefix = selectToString(((Select)select).struc);
          if (prefix != null)
            return prefix + "." + ((Select)select).name.toString();
          else
            return ((Select)select).name.toString();
      }
      return null;
  }

  public JotExpression getOperation() {
    return null;
  }

  public JotInitializer getInitializer() {
    return null;
  }

  public JotNew getNew() {
    return null;
  }

  public JotMethodCall getMethodCall() {
    return null;
  }

  public JotCondition getCondition() {
    return null;
  }

  public JotAssignment getAssignment() {
    return null;
  }

  public JotVariable getVariable() {
    return null;
  }

  public String getReferenceMember() {
    return null;
  }

  public String getReferenceClass() {
    return null;
  }

  public boolean isMemberReference() {
    return false;
  }

  public String getFullName() {
    JotVariable var = getVariable();
    return var == null ? null : var.getFullName();
  }

  public String getMemberName() {
    JotVariable var = getVariable();
    return var == null ? null : var.getMemberName();
  }

  public String getObjectName() {
    JotVariable var = getVariable();
    return var == null ? null : var.getObjectName();
  }

  public boolean isNull() {
    return false;
  }

  public boolean isConstant() {
    return false;
  }

  public JotValue getValue() throws IllegalArgumentException {
    return null;
  }

  /**
   * Returns an empty array when parsing fails; otherwise the children of expression kind, in
   * source order.
   */
  public JotExpression[] getOperands() {
    if(ensureParsed()) {
      List result = new SrcFilteredList(children, operandFilter);
      return (JotExpression[])result.toArray(new JotExpression[result.size()]);
    }
    return new JotExpression[0];
  }

  SrcExpression(int kind, SrcSimpleElement parent, String text) {
    super(kind, parent, text);
  }

  SrcExpression(int kind, SrcSimpleElement parent, char chars[], AST node) {
    super(kind, parent, chars, node);
  }

  SrcExpression(int kind, SrcSimpleElement parent) {
    super(kind, parent);
  }
}
