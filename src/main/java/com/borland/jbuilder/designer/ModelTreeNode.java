package com.borland.jbuilder.designer;

import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a CmtTreeModel: the model's root (no subcomponent), or one subcomponent.
 */
class ModelTreeNode extends DefaultMutableTreeNode implements CmtModelNode {
  CmtTreeModel model;
  CmtSubcomponent subcomponent;

  ModelTreeNode(CmtTreeModel model, CmtSubcomponent subcomponent) {
    this.model = model;
    this.subcomponent = subcomponent;
  }

  public boolean isDesignable() {
    // Only the model's root is designable; subcomponent nodes are not.
    return subcomponent == null;
  }

  public String getTag() {
    // The root has no tag and gives null.
    return subcomponent != null ? subcomponent.getName() : null;
  }

  public CmtSubcomponent getSubcomponent() {
    return subcomponent;
  }

  public CmtModel getCmtModel() {
    return model;
  }

  public String toString() {
    // The root shows the model's name rather than a subcomponent name.
    return subcomponent != null ? subcomponent.getName() : model.getName();
  }
}
