package com.borland.primetime.ide;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ProjectTreeNodeRenderer
    extends DefaultTreeCellRenderer {

  /**
   * The default rendering sets colours and selection first. For ProjectTreeNode values, the text
   * and icon are then replaced by the wrapped node's display name and icon. Other values keep the
   * default text.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected, boolean expanded, boolean leaf, int row,
                                                boolean aLeafTree) {

    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
                                       row, aLeafTree);

    if (value instanceof ProjectView.ProjectTree.ProjectTreeNode) {
      ProjectView.ProjectTree.ProjectTreeNode node = (ProjectView.ProjectTree.ProjectTreeNode) value;

      setText(ProjectView.ProjectTree.ProjectTreeNode.getNode(node).getDisplayName());
      setIcon(ProjectView.ProjectTree.ProjectTreeNode.getNode(node).getDisplayIcon());
    }

    return this;
  }

  ProjectTreeNodeRenderer(ProjectView.ProjectTree tree) {}
}
