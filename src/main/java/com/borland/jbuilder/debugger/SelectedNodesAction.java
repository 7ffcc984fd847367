/*
 * Base action that calls actionForEachNode on the last node of each selected path in a debug tree.
 * Subclasses override that hook; the base hook does nothing. The tree and project are kept for
 * subclasses to use.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

class SelectedNodesAction
    extends UpdateAction {
  DebugTree tree;
  JBProject project;

  public void actionForEachNode(DebugTreeNode node) {
    // Do something with each selected node in the subclass.
  }

  public void actionPerformed(ActionEvent e) {
    TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
    for (int i = 0, len = paths.length; i < len; i++) {
      DebugTreeNode node = (DebugTreeNode) paths[i].getLastPathComponent();
      // A path whose last component is null is skipped instead of being passed to the hook.
      if (node != null) {
        actionForEachNode(node);
      }
    }
  }

  public SelectedNodesAction(DebugTree tree,
                             JBProject project, String shortText,
                             String longText) {
    // (char) 0 is passed as the mnemonic character.
    super(shortText, (char) 0, longText);
    this.tree = tree;
    this.project = project;
  }

}
