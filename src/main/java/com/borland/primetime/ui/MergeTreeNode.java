package com.borland.primetime.ui;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of the structure and message trees. Subclasses give the icon and the order of their
 * children: sortChildren reorders a node's children and sortDescendants passes the sort on to
 * every level below.
 */
public class MergeTreeNode extends DefaultMutableTreeNode {

  /**
   * The icon shown for this node; none by default.
   */
  public Icon getIcon() {
    return null;
  }

  /**
   * The children as a new array, or null when there are none. Reordering the array leaves the
   * node unchanged.
   */
  public MergeTreeNode[] getChildrenArray() {
    // Every child must be a MergeTreeNode, or copyInto throws ArrayStoreException.
    Vector kids = children;
    if (kids == null || kids.size() == 0) {
      return null;
    }
    MergeTreeNode[] array = new MergeTreeNode[kids.size()];
    kids.copyInto(array);
    return array;
  }

  /**
   * Keeps the children in their order and sorts the levels below.
   */
  public void sortChildren() {
    // Subclasses override this to reorder. The default recurses through sortDescendants, so it
    // reaches every node of the subtree.
    sortDescendants();
  }

  public void sortDescendants() {
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        Object child = children.get(i);
        // Children of other node types are skipped, and so are their subtrees.
        if (child instanceof MergeTreeNode) {
          ((MergeTreeNode)child).sortChildren();
        }
      }
    }
  }

  public MergeTreeNode(Object userObject) {
    super(userObject);
  }

  public MergeTreeNode() {
    super();
  }
}
