/*
 * Stand-in for VirtualNode of the maker's management console (com.borland.console), which can't be had:
 * a descriptor editor node that stands in for a node of the project, such as an EJB group.
 */
package com.borland.console.node.ddeditor;

import com.borland.primetime.node.Node;

public interface VirtualNode
{
  void setActualNode(Node node);

  Node getActualNode();
}
