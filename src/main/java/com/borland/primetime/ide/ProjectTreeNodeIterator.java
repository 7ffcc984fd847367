/*
 * Enumerates a project tree node's children in order, comparing a cursor index against the live
 * child count on each hasMoreElements call.
 */
package com.borland.primetime.ide;

import java.util.Enumeration;

class ProjectTreeNodeIterator
    implements Enumeration {

  private ProjectView.ProjectNodeTree.ProjectTreeNode node;
  private int index = 0;

  public Object nextElement() {
    return node.getChildAt(index++);
  }

  public boolean hasMoreElements() {
    return index < node.getChildCount();
  }

  ProjectTreeNodeIterator(ProjectView.ProjectNodeTree tree, ProjectView.ProjectNodeTree.ProjectTreeNode node) {
    this.node = node;
  }
}
