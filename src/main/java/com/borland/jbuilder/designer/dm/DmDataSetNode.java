package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.OpenListener;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * A data set of the class. When the live data set opens, the columns it found for itself (from
 * its query, say) get nodes too.
 */
public class DmDataSetNode extends DmColumnDesignerNode implements OpenListener {

  DmDataSetNode(DefaultTreeModel treeModel, CmtSubcomponent source) {
    super(treeModel, source);
    Object live = (source == null) ? null : source.getLiveInstance();
    // From construction on, the node listens for the data set's open and close events.
    if (live instanceof DataSet)
      ((DataSet) live).addOpenListener(this);
  }

  static DmDesignerNode addNode(DmDesignerNode parent, DefaultTreeModel tree, CmtSubcomponent source) {
    DmDataSetNode node = new DmDataSetNode(tree, source);
    tree.insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }

  public void openChanged(DataSet dataSet, boolean open) {
    // Closing the data set leaves the nodes as they are.
    if (!open)
      return;
    // syncColumns changes the tree, so it runs later on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Skipped when the node has no designer model by the time this runs.
        if (getDesignerModel() != null)
          syncColumns();
      }
    });
  }
}
