/*
 * Container node for an IDL file; it expands into the IDL node's display children through
 * ContainerTreeNode, which groups and wraps them.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.node.IDLFileNode;

import javax.swing.tree.MutableTreeNode;

class IDLTreeNode extends DependencyTreePanel.ContainerTreeNode {

  public MutableTreeNode[] createNodes() {
    return createNodes(ideNode.getDisplayChildren());
  }

  IDLTreeNode(DependencyTreePanel owner, IDLFileNode ideNode, boolean checkable) {
    this(owner,ideNode);
    this.checkable = checkable;
    setChecked(checkable);
  }
  IDLTreeNode(DependencyTreePanel owner, IDLFileNode ideNode) {
    owner.super(ideNode);
  }
}
