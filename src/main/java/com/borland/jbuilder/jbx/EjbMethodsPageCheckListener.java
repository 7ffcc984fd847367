package com.borland.jbuilder.jbx;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Forwards check-state changes of checkable nodes in the tree model to the page.
 */
class EjbMethodsPageCheckListener
    implements TreeModelListener {

  public void treeNodesChanged( TreeModelEvent event )
  {
    // Only changed children that are checkable go to applyCheckChanges, and the call is skipped
    // when none qualify.
    TreePath path = event.getTreePath();
    // A null path, or a last component that is not an OptionTreeNode, ignores the event.
    if(path != null)
    {
      Object lastComponent = path.getLastPathComponent();
      if(lastComponent instanceof EjbMethodsPage.OptionTreeNode)
      {
        EjbMethodsPage.OptionTreeNode node = (EjbMethodsPage.OptionTreeNode)lastComponent;
        // Child indices refer to the changed node, which is the last component of the event path.
        int childIndices[] = event.getChildIndices();
        ArrayList checkable = new ArrayList();
        // Child indices are null when the changed node is the one named by the path itself. The
        // loop then runs zero times.
        for(int i = 0; childIndices != null && i < childIndices.length; i++)
        {
          // Every changed child must be an OptionTreeNode, or this cast throws ClassCastException.
          EjbMethodsPage.OptionTreeNode child = (EjbMethodsPage.OptionTreeNode)node.getChildAt(childIndices[i]);
          if(child.isCheckable())
            checkable.add(child);
        }

        if(!checkable.isEmpty())
        {
          // The array keeps the order of the event's child indices.
          EjbMethodsPage.OptionTreeNode changedNodes[] = new EjbMethodsPage.OptionTreeNode[checkable.size()];
          for(int j = 0; j < checkable.size(); j++)
            changedNodes[j] = (EjbMethodsPage.OptionTreeNode)checkable.get(j);

          EjbMethodsPage.applyCheckChanges(page,changedNodes);
        }
      }
    }
  }

  /**
   * Insertions, removals and structure changes are ignored.
   */
  public void treeNodesInserted( TreeModelEvent event )
  {}

  public void treeNodesRemoved( TreeModelEvent event )
  {}

  public void treeStructureChanged( TreeModelEvent event )
  {}

  EjbMethodsPageCheckListener(EjbMethodsPage methodsPage)
  {
    page = methodsPage;
  }

  private final EjbMethodsPage page;
}
