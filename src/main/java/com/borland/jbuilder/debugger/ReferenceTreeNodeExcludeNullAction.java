/*
 * Menu action that flips whether a reference node hides null values, copies the new flag into the
 * node's watch descriptor, drops the node's children and asks the tracker to refresh the node in
 * the given tree.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

class ReferenceTreeNodeExcludeNullAction extends JBuilderUpdateAction {
  private final ReferenceTreeNode referenceNode;
  private final DebugJavaProcessTracker tracker; 
  private final DebugTree tree;

  public void actionPerformed(ActionEvent actionEvent) {
    ReferenceTreeNode.assignExcludeNullValue(referenceNode,  !ReferenceTreeNode.accessExcludeNullValue(referenceNode));
    ReferenceTreeNode.accessWatchDescriptor(referenceNode).setExcludeNullValue(ReferenceTreeNode.accessExcludeNullValue(referenceNode) );
    // Children are discarded so that the refresh below rebuilds them under the new setting.
    referenceNode.resetNodes();
    tracker.updateTreeNode(referenceNode, tree);
  }

  ReferenceTreeNodeExcludeNullAction(ReferenceTreeNode referenceNode, DebugJavaProcessTracker tracker, DebugTree tree, int id, String text, char mnemonic, String helpText) {
    super(id, text, mnemonic, helpText);
    this.referenceNode = referenceNode;
    this.tracker = tracker; 
    this.tree = tree;
  }
}
