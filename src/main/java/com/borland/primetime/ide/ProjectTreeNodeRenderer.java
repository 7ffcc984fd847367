/*
 * Tree cell renderer that keeps the default selection and focus painting but, for project tree
 * nodes, replaces the text and icon with the wrapped node's display name and icon; other values
 * keep the default rendering.
 */
package com.borland.primetime.ide;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ProjectTreeNodeRenderer
    extends DefaultTreeCellRenderer {

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected, boolean expanded, boolean leaf, int row,
                                                boolean aLeafTree) {

    // Called first so colors and selection state are set before text and icon are overridden.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
                                       row, aLeafTree);

    if (value instanceof ProjectView.ProjectNodeTree.ProjectTreeNode) {
      ProjectView.ProjectNodeTree.ProjectTreeNode node = (ProjectView.ProjectNodeTree.ProjectTreeNode) value;

      setText(ProjectView.ProjectNodeTree.ProjectTreeNode.getNode(node).getDisplayName());
      setIcon(ProjectView.ProjectNodeTree.ProjectTreeNode.getNode(node).getDisplayIcon());
    }

    return this;
  }

  ProjectTreeNodeRenderer(ProjectView.ProjectNodeTree tree) {}
}
