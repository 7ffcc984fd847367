package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;

import javax.swing.Icon;

/**
 * A tree node without children that shows an error message.
 */
public class ErrorTreeNode extends DebugTreeNode {
  /**
   * Text shown for the node; when a variable is present, the message follows its description, as
   * in "x = message".
   */
  private String errorMessage;
  private Variable variable;

  public String toString() {
    if (variable == null)
      return errorMessage;
    else
      return variable.getDescription() + " = " + errorMessage;
  }

  /**
   * An expression value gets the expression-error icon; with no variable, or any other value, the
   * invalid-error icon is used.
   */
  public Icon getIcon() {
    if (variable != null && variable.getValue() instanceof ExpressionValue)
      return BrowserIcons.ICON_EXPRESSION_ERROR;
    else
      return BrowserIcons.ICON_INVALID_ERROR;
  }

  public ErrorTreeNode(Variable variable, String errorMessage) {
    this.variable = variable;
    this.errorMessage = errorMessage;
    // Starts with an empty child list, so the node shows as a leaf.
    setNodes(LazyTreeNode.EMPTY_NODES);
  }

  public ErrorTreeNode(String errorMessage) {
    this(null, errorMessage);
  }
}
