package com.borland.jbuilder.jbx;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class EjbMethodsPageCheckListener
    implements TreeModelListener {

  public void treeNodesChanged( TreeModelEvent treemodelevent )
  {
    // Only changed children that are checkable go to applyCheckChanges, and the call is skipped
    // when none qualify.
    TreePath path = treemodelevent.getTreePath();
    if(path != null)
    {
      Object obj = path.getLastPathComponent();
      if(obj instanceof EjbMethodsPage.OptionTreeNode)
      {
        EjbMethodsPage.OptionTreeNode node = (EjbMethodsPage.OptionTreeNode)obj;
        // Child indices refer to the changed node, which is the last component of the event path.
        int ai[] = treemodelevent.getChildIndices();
        ArrayList arraylist = new ArrayList();
        for(int i = 0; ai != null && i < ai.length; i++)
        {
          EjbMethodsPage.OptionTreeNode node1 = (EjbMethodsPage.OptionTreeNode)node.getChildAt(ai[i]);
          if(node1.isCheckable())
            arraylist.add(node1);
        }

        if(!arraylist.isEmpty())
        {
          EjbMethodsPage.OptionTreeNode aoptiontreenode[] = new EjbMethodsPage.OptionTreeNode[arraylist.size()];
          for(int j = 0; j < arraylist.size(); j++)
            aoptiontreenode[j] = (EjbMethodsPage.OptionTreeNode)arraylist.get(j);

          EjbMethodsPage.applyCheckChanges(page,aoptiontreenode);
        }
      }
    }
  }

  /**
   * Insertions, removals and structure changes are ignored.
   */
  public void treeNodesInserted( TreeModelEvent treemodelevent )
  {}

  public void treeNodesRemoved( TreeModelEvent treemodelevent )
  {}

  public void treeStructureChanged( TreeModelEvent treemodelevent )
  {}

  EjbMethodsPageCheckListener(EjbMethodsPage ejbmethodspage)
  {
    page = ejbmethodspage;
  }

  private final EjbMethodsPage page;
}
