/*
 * Wraps a Node for display in a list. It shows the node's display name, adds ".*" for package
 * nodes, and shows "<null>" when no node is held.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.Node;

class NodeItem
{
   Node node;
   
   public String toString()
   {
      if (node == null)
         return "<null>";

      if (node instanceof PackageNode)
      {
         return node.getDisplayName() + ".*";
      }
      return node.getDisplayName();
   }

   Node getNode()
   {
      return node;
   }
   
   NodeItem(Node n)
   {
      node = n;  
   }
}
