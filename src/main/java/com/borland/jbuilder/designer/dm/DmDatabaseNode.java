package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;

import javax.swing.tree.DefaultTreeModel;

/**
 * A Database of the class.
 */
public class DmDatabaseNode extends DmDesignerNode {

  DmDatabaseNode(DefaultTreeModel treeModel, CmtSubcomponent source) {
    super(treeModel, source);
    designable = true;
  }

  /** A new database node, last under parent. */
  static DmDesignerNode addDatabaseNode(DmDesignerNode parent, DefaultTreeModel tree, CmtSubcomponent source) {
    DmDatabaseNode node = new DmDatabaseNode(tree, source);
    // Inserting through the tree model rather than the parent fires the insert event, so tree
    // views update; index getChildCount appends.
    tree.insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }
}
