/*
 * Popup action that changes a primitive variable's value in the debugged program. It prompts for a
 * new value of the node's current type, then writes that value back through PrimitiveTreeNode,
 * which also refreshes the tree.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.sun.jdi.PrimitiveValue;

import java.awt.event.ActionEvent;

class PrimitiveChangeValueAction extends JBuilderUpdateAction {
  public void actionPerformed(ActionEvent e)
  {
    PrimitiveValue newValue = PrimitiveTreeNode.evaluateValue(node, tracker, PrimitiveTreeNode.getValue(node).type());
    // A null result means the dialog was cancelled or the input could not be evaluated, so nothing
    // is written.
    if(newValue != null)
      PrimitiveTreeNode.setValueAndUpdate(node, tracker, tree, newValue);
  }

  PrimitiveChangeValueAction(PrimitiveTreeNode primitivetreenode, DebugJavaProcessTracker debugjavaprocesstracker, DebugTree debugtree, int i, String shortText, char mnemonic, String longText)
  {
    super(i, shortText, mnemonic, longText);
    node = primitivetreenode;
    tracker = debugjavaprocesstracker;
    tree = debugtree;
  }

  private final PrimitiveTreeNode node;
  private final DebugJavaProcessTracker tracker;
  private final DebugTree tree;
}
