package com.borland.jbuilder.cmt;

import javax.swing.tree.TreeNode;

/**
 * Tree node of a CmtModel, optionally tied to a subcomponent.
 */
public interface CmtModelNode extends TreeNode {
  public boolean isDesignable ();

  /**
   * Return the tag of this node.
   */
  public String getTag ();

  public CmtSubcomponent getSubcomponent ();

  public CmtModel getCmtModel ();
}
