/*
 * Handles mouse input on the project tree. A popup trigger on press or release shows the context
 * menu at the pointer, and a double click on a row activates that row's node. If the menu is
 * already visible on a press trigger, it is hidden first and then shown again at the new point on
 * a later event-thread pass.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ide.ProjectView.ProjectNodeTree;
import com.borland.primetime.node.Node;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TreeMouseListener extends MouseAdapter
{

  private final ProjectView.ProjectNodeTree tree;

  public void mouseReleased(MouseEvent e)
  {
    if(e.isPopupTrigger()) tree.showContextMenuAt(e.getPoint());
  }

  public void mousePressed(MouseEvent e)
  {
    if(e.isPopupTrigger())
    {
      if(!ProjectNodeTree.getOwner(tree).contextMenu.isVisible()) tree.showContextMenuAt(e.getPoint());
      else
      {
        try
        {
          ProjectNodeTree.getOwner(tree).contextMenu.setVisible(false);
          class ShowPopupThread implements Runnable
          {
            private final TreeMouseListener owner;
            Point point;

            public void run() { owner.getTree(owner).showContextMenuAt(point); }
            public ShowPopupThread(TreeMouseListener listener, Point pt) { owner = listener; point = pt; }
          }
          SwingUtilities.invokeLater(new ShowPopupThread(this, e.getPoint()));
        }
        catch(Exception ex) {}
      }
    }
    else if(SwingUtilities.isRightMouseButton(e)) return;
    else if(tree.getRowForLocation(e.getX(), e.getY()) == -1) return;
    else
    {
      // Reached only for a press that is not a right click and lands on a row, so the path at that
      // point is not null.
      Node selectNode = ProjectNodeTree.ProjectTreeNode.getNode(
                                            (ProjectNodeTree.ProjectTreeNode)tree.getPathForLocation(e.getX(), e.getY()).getLastPathComponent());
      if(e.getClickCount()==2)
      {
        ProjectNodeTree.getOwner(tree).activateNode(selectNode);
      }
    }
  }

  TreeMouseListener(ProjectView.ProjectNodeTree tree) {
    super();
    this.tree = tree;
  }

  /**
   * Static accessor that the local runnable uses to reach the tree.
   */
  static ProjectView.ProjectNodeTree getTree(TreeMouseListener listener)
  {
    return listener.tree;
  }
}
