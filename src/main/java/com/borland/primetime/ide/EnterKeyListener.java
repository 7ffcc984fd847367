/*
 * Turns an Enter key press in the project tree into activation of every selected node. For each
 * node it then queues a call to the tree's showNode on a later event-thread pass.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ide.ProjectView.ProjectNodeTree;
import com.borland.primetime.node.Node;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class EnterKeyListener extends KeyAdapter
{

  private final ProjectView.ProjectNodeTree tree;

  public void keyPressed(KeyEvent evt)
  {
    // Events already consumed by another listener are ignored, so the key is handled at most once.
    if(!evt.isConsumed() && evt.getKeyCode() == KeyEvent.VK_ENTER)
    {
	  final Node[] nodes = tree.getSelectedNodes();
	  for(int i=0; i<nodes.length; i++)
	  {
        ProjectNodeTree.getOwner(tree).activateNode(nodes[i]);
        final Node n = nodes[i];
        SwingUtilities.invokeLater(new Runnable() {
          private final Node node = n;
          private final ProjectNodeTree tree2 = tree;
          public void run() {
            tree2.showNode(node);
          }
        });
	  }
    }
  }

  EnterKeyListener(ProjectView.ProjectNodeTree tree) {
    super();
    this.tree = tree;
  }

}
