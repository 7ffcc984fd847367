/*
 * Draws library tree nodes. A LibTreeNode shows its own icon and the file of its path set as
 * tooltip, with a color set by the state of the path set. Any other node gets an open-folder icon.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.ide.BrowserIcons;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeRenderer
    extends DefaultTreeCellRenderer {

  public Component getTreeCellRendererComponent(JTree tree, Object val, boolean isSelected,
                                                boolean expanded, boolean isLeaf, int row,
                                                boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, val, isSelected, expanded, isLeaf, row, hasFocus);
    if (val instanceof LibTreeNode) {
      PathSet ps = ((LibTreeNode)val).getPathSet();
      // Colors are applied in order, so later ones win: an empty set turns red, but a disabled or
      // duplicate node turns gray.
      if (ps.isEmpty()) {
        super.setForeground(Color.red);
      }

      if (!ps.isEnabled()) {
        super.setForeground(Color.gray);
      }

      setIcon(((LibTreeNode)val).getIcon());
      setToolTipText( ( (LibTreeNode) val).getPathSet().getUrl().getFile());
      // The tree's own tooltip is also reset on each render of such a node, so it follows the last
      // node drawn.
      tree.setToolTipText( ( (LibTreeNode) val).getPathSet().getUrl().getFile());
      if ( ( (LibTreeNode) val).isDuplicate()) {
        super.setForeground(Color.gray);
        // For a duplicate node, the tree tooltip is replaced with a fixed resource message instead
        // of the file name.
        tree.setToolTipText(ResourceMessages.getMessage(46));
      }
    }
    else {
      setIcon(BrowserIcons.ICON_LIB_FOLDER_OPEN);
      if (val instanceof LibPathTreeNode) {
        String name = ( (LibPathTreeNode) val).getCollectionUrl().getFile();
        setToolTipText(name);
        tree.setToolTipText(name);
      }
    }
    return this;
  }
}
