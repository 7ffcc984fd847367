package com.borland.jbuilder.designer;

import javax.swing.tree.TreePath;

/**
 * A tree path made of the path of a parent node and one more node.
 */
class ChildTreePath extends TreePath {
  ChildTreePath(TreePath parent, Object child) {
    // The parent path is referenced, not copied; only the last element is new.
    super(parent, child);
  }
}
