/*
 * Stand-in for StandardFolderNode of the maker's management console (com.borland.console), which can't be had:
 * a node of the descriptor editor tree whose children are built from the descriptor model when
 * first shown and again after clearCache.
 */
package com.borland.console.node.common;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import javax.swing.Icon;
import javax.swing.UIManager;

public abstract class StandardFolderNode extends StandardNode
{
  private Node[] children;

  public StandardFolderNode(Project project, Node parent, String name)
  {
    super(project, parent, name);
  }

  /** The child nodes of the current model. */
  protected abstract Node[] createChildren();

  public Icon getDisplayIcon()
  {
    return UIManager.getIcon("Tree.closedIcon");
  }

  public synchronized Node[] getChildren()
  {
    if (children == null)
      children = createChildren();
    return children;
  }

  public Node[] getDisplayChildren()
  {
    return getChildren();
  }

  /** Drops the child nodes, so that they are built again from the model. */
  public synchronized void clearCache()
  {
    Node[] old = children;
    children = null;
    for (int i = 0; old != null && i < old.length; i++) {
      if (old[i] instanceof StandardFolderNode)
        ((StandardFolderNode) old[i]).clearCache();
      if (old[i] instanceof LightweightNode)
        ((LightweightNode) old[i]).destroy();
    }
  }
}
