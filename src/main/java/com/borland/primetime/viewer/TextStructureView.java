package com.borland.primetime.viewer;

import com.borland.primetime.node.TextStructure;
import com.borland.primetime.ui.SearchTree;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The structure pane of a text viewer: the tree of a TextStructure. The structure
 * fills the tree's model and reacts to its clicks and keys; the view keeps the
 * expanded nodes when the structure is rebuilt.
 */
public class TextStructureView extends javax.swing.JPanel
{
  private TextStructure structure;
  private JTree tree;

  public TextStructureView(TextStructure structure)
  {
    super(new BorderLayout());
    this.structure = structure;
    tree = structure.getTree();
    // The structure may already own a tree, so its model and listeners are kept; only a structure
    // without one gets a new SearchTree.
    if (tree == null)
    {
      tree = new SearchTree();
      structure.setTree(tree);
    }
    add(new JScrollPane(tree), BorderLayout.CENTER);
    // Both press and release are checked because platforms differ in which of the two events is
    // the popup trigger.
    tree.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(java.awt.event.MouseEvent e)
      {
        showPopup(e);
      }

      public void mouseReleased(java.awt.event.MouseEvent e)
      {
        showPopup(e);
      }
    });
  }

  /**
   * Shows the structure's own context menu, if it has one.
   */
  private void showPopup(java.awt.event.MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    JPopupMenu popup = structure.getPopup();
    if (popup != null)
      popup.show(tree, e.getX(), e.getY());
  }

  public TextStructure getStructure()
  {
    return structure;
  }

  public JTree getTree()
  {
    return tree;
  }
}
