/*
 * A Swing tree node that stands for either a model, taking that model's name, or a bare name with
 * no model. Equality and display use only the name, and the tag and subcomponent lookups always
 * return null.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import javax.swing.tree.DefaultMutableTreeNode;

class CmtModelTreeNode extends DefaultMutableTreeNode implements CmtModelNode {
  CmtModel model;

  String name;

  /**
   * A node built from a name alone keeps a null model, so it is never designable.
   */
  public boolean isDesignable() {
    if (this.model == null) {
      return false;
    } else {
      return this.model.isMultiInstance();
    }
  }

  public boolean equals(Object other) {
    return other instanceof CmtModelTreeNode && ((CmtModelTreeNode) other).name.equals(this.name);
  }

  public String toString() {
    return this.name;
  }

  public String getTag() {
    return null;
  }

  public CmtSubcomponent getSubcomponent() {
    return null;
  }

  public CmtModel getCmtModel() {
    return this.model;
  }

  CmtModelTreeNode(CmtModel model) {
    this.model = model;
    this.name = model.getName();
  }

  CmtModelTreeNode(String name) {
    this.name = name;
  }
}
