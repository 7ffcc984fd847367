package com.borland.jbuilder.cmt.jb;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * This class provides a root container for the multiple tree models.
 */
public class UberRootNode extends DefaultMutableTreeNode {
  TreeModel model;
  /**
   * Root node that holds the tree models; model is null until setModel is called.
   */
  UberRootNode(String name) {
    super(name);
  }

  public TreeModel getModel() {
    return model;
  }

  public void setModel(TreeModel model) {
    this.model = model;
  }
}
