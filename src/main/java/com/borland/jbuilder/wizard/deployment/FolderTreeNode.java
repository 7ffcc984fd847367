/*
 * Container node for a project folder; it expands into the folder's IDE children through
 * ContainerTreeNode, which groups and wraps them.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.node.FolderNode;

import javax.swing.tree.MutableTreeNode;

class FolderTreeNode extends DependencyTreePanel.ContainerTreeNode {

  public MutableTreeNode[] createNodes() {
    return createNodes(ideNode.getChildren());
  }

  FolderTreeNode(DependencyTreePanel owner, FolderNode ideNode, boolean checkable) {
    this(owner, ideNode);
    this.checkable = checkable;
    setChecked(checkable);
  }

  FolderTreeNode(DependencyTreePanel owner, FolderNode ideNode) {
    // ContainerTreeNode is an inner class, so its constructor must be called on an owning panel
    // instance.
    owner.super(ideNode);
  }

}
