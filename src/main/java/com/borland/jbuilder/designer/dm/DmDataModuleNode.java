package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;

import javax.swing.tree.DefaultTreeModel;

/**
 * A data module used by the class; its data sets are reached through its getters.
 */
public class DmDataModuleNode extends DmDesignerNode {

  DmDataModuleNode(DefaultTreeModel treeModel, CmtSubcomponent source) {
    super(treeModel, source);
    designable = true;
  }

  static DmDesignerNode addDataModuleNode(DmDesignerNode parent, DefaultTreeModel tree, CmtSubcomponent source) {
    DmDataModuleNode node = new DmDataModuleNode(tree, source);
    // Appended as parent's last child; insertNodeInto notifies the tree's listeners.
    tree.insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }
}
