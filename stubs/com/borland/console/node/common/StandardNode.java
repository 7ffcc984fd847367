/*
 * Stand-in for StandardNode of the maker's management console (com.borland.console), which can't be had:
 * a node of the descriptor editor tree, kept in the project only while the IDE runs.
 */
package com.borland.console.node.common;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import javax.swing.Icon;
import javax.swing.UIManager;

public class StandardNode extends LightweightNode
{
  public StandardNode(Project project, Node parent, String name)
  {
    super(project, parent, name);
  }

  public Icon getDisplayIcon()
  {
    return UIManager.getIcon("Tree.leafIcon");
  }

  public Node[] getChildren()
  {
    return Node.EMPTY_ARRAY;
  }
}
