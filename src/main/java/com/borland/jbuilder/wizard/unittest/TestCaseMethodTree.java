/*
 * A tree that shows a class hierarchy built by HierarchyBuilder and lets the user select method
 * nodes. setClass makes a fresh root, hands it to HierarchyBuilder, installs a new model with the
 * root hidden, and expands the root's first child. The selection helpers assume a root, class,
 * method depth: getSelectedNodes keeps only MethodTreeNode entries, and selectAllNodes selects
 * every grandchild of the root. The inner renderer shows each node's user object text and picks an
 * icon by node type.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.node.java.JavaStructureIcons;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.Icons;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TestCaseMethodTree extends SearchTree {
  private static String emptyText = "";

  /**
   * Returns the selected MethodTreeNode objects in selection-path order. Any other selected node
   * is dropped, and an empty list is returned when nothing is selected.
   */
  public ArrayList getSelectedNodes() {
    ArrayList paths = new ArrayList();
    TreePath[] selected = getSelectionPaths();
    if (selected != null) {
      for (int k = 0; k < selected.length; k++) {
        Object node = selected[k].getLastPathComponent();
        if (node instanceof MethodTreeNode)
          paths.add(node);
      }
    }

    return paths;
  }

  /**
   * Builds a path to every child of every child of the root. Nodes deeper than that are not
   * selected, and a root with no children gives an empty array, which clears the selection. Every
   * node visited must be a DefaultMutableTreeNode.
   */
  public void selectAllNodes() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    ArrayList methods = new ArrayList();

    int bCount = root.getChildCount();
    for (int b = 0; b < bCount; b++) {
      DefaultMutableTreeNode classNode =
          (DefaultMutableTreeNode) root.getChildAt(b);

      int methodCount = classNode.getChildCount();
      for (int i = 0; i < methodCount; i++) {
        DefaultMutableTreeNode methodNode =
            (DefaultMutableTreeNode) classNode.getChildAt(i);
        Object path[] = new Object[]{root, classNode, methodNode};
        methods.add(new TreePath(path));
      }
    }

    setSelectionPaths((TreePath[]) methods.toArray(new TreePath[0]));
  }

  /**
   * Installs TestCaseNodeRenderer again after the UI is reset, so the tree keeps it.
   */
  public void updateUI() {
    super.updateUI();
    setCellRenderer(new TestCaseNodeRenderer());
  }

  /**
   * Expands the root's first child so its children show beneath the hidden root. With no children,
   * only the root path is expanded.
   */
  void expandRoot() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
    if (root.getChildCount() > 0) {
      DefaultMutableTreeNode superClassNode =
          (DefaultMutableTreeNode) root.getChildAt(0);
      Object path[] = new Object[]{root, superClassNode};
      expandPath(new TreePath(path));
    } else {
      Object path[] = new Object[]{root};
      expandPath(new TreePath(path));
    }
  }

  /**
   * A null class leaves only the label root, and classModel is set to null. Otherwise
   * HierarchyBuilder receives the root before the model is installed.
   */
  public void setClass(JotClass jc) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(ResourceStrings.
        getString(108));

    if (jc != null)
      classModel = new HierarchyBuilder(root, jc);
    else
      classModel = null;

    setModel(new DefaultTreeModel(root));
    setLargeModel(true);
    setCellRenderer(new TestCaseNodeRenderer());
    setRootVisible(false);
    expandRoot();
  }

  /**
   * Builder for the current class, or null after setClass(null).
   */
  HierarchyBuilder classModel;


  class TestCaseNodeRenderer extends DefaultTreeCellRenderer {
    /**
     * Fallback used when the chosen icon is null, loaded with this renderer's class and the image
     * path.
     */
    private Icon blankIcon = Icons.getIcon(getClass(), "image/blank.gif");

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
      // The super call sets the selection colors, and then the text and icon are overwritten.
      // Every value must be a DefaultMutableTreeNode with a non-null user object.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      setText(node.getUserObject().toString());

      Icon icon = BrowserIcons.ICON_OBJECTS;

      // The default icon is the generic objects icon. A method node uses entry 3 of the method
      // icons, and an interface's class node uses entry 3 of the interface icons.
      if (value instanceof MethodTreeNode)
        icon = JavaStructureIcons.ICONS_METHOD[3];

      if (value instanceof ClassTreeNode &&
          ((ClassTreeNode) value).jotClass.isInterface())
        icon = JavaStructureIcons.ICONS_INTERFACE[3];

      setIcon(icon == null ? blankIcon : icon);
      return this;
    }
  }

}
