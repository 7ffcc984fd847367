/*
 * Popup action that turns a primitive tree node into a new watch. It marks the node's watch
 * descriptor as a non-reference watch, then asks the tracker to create a watch in the active
 * browser from a duplicate of that descriptor, built from its expression and paired with the
 * node's variable.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.ide.Browser;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class PrimitiveAddWatchAction extends JBuilderUpdateAction {
  public void actionPerformed(ActionEvent e)
  {
    PrimitiveTreeNode.getDescriptor(node).setReferenceWatch(false);
    tracker.createWatch(Browser.getActiveBrowser(), PrimitiveTreeNode.getDescriptor(node).duplicate(PrimitiveTreeNode.getDescriptor(node).getExpr()), PrimitiveTreeNode.getVariable(node));
  }

  PrimitiveAddWatchAction(PrimitiveTreeNode primitivetreenode, DebugJavaProcessTracker debugjavaprocesstracker, int i, String shortText, char mnemonic, String longText, Icon icon)
  {
    super(i, shortText, mnemonic, longText, icon);
    node = primitivetreenode;
    tracker = debugjavaprocesstracker;
  }

  private final PrimitiveTreeNode node;
  private final DebugJavaProcessTracker tracker;
}
