/*
 * Leaf tree node for a single deployable IDE item; when checkable, it starts checked, and it
 * always uses the IDE node's display name and icon.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.node.Node;

class DeployableNode extends CheckableTreeNode {

  public boolean isLeaf() {
    return true;
  }

  public boolean getAllowsChildren() {
    return false;
  }

  DeployableNode(DependencyTreePanel owner, Node ideNode, boolean checkable) {
    this(owner, ideNode);
    this.checkable = checkable;
    this.setChecked(checkable);
  }

  protected DeployableNode(DependencyTreePanel owner, Node ideNode){
    super(ideNode);
    this.ideNode = ideNode;
    displayText = ideNode.getDisplayName();
    displayIcon = ideNode.getDisplayIcon();
  }
}
