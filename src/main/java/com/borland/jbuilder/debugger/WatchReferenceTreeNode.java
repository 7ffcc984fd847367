/*
 * Reference tree node used under a watch; resetting it resets the owning WatchTreeNode instead, so
 * the whole watch entry is rebuilt.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ObjectReference;

public class WatchReferenceTreeNode extends ReferenceTreeNode {
  WatchTreeNode watchTreeNode;

  public void resetNodes() {
    this.watchTreeNode.resetNodes();
  }

  public WatchReferenceTreeNode(Variable var, ObjectReference ref, WatchDescriptor descriptor, WatchTreeNode parent) {
    super(var, ref, descriptor);
    this.watchTreeNode = parent;
  }
}
