/*
 * Shows a directory hierarchy as a single-selection Swing tree whose nodes are built lazily from
 * the node objects they wrap, and offers static helpers that put such a tree in a modal dialog.
 * Each DirectoryTreeNode asks its wrapped node for display children only when Swing first asks for
 * its children or their count, then caches them. DirectoryTreeNodeIterator walks those children by
 * index. setRootDirectory installs a fresh model rooted at the given directory, and the prompt
 * helpers call it before showing the dialog. After the dialog returns true, the selection is
 * turned into a slash-separated path string or into the selected wrapped node.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.WaitCursor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DirectoryTree extends SearchTree
{
  /**
   * Wraps one node; the child arrays stay null until loadChildren runs, so the directory is only
   * listed when Swing needs its children or count.
   */
  protected class DirectoryTreeNode extends DefaultMutableTreeNode
  {
    /**
     * Holds the enclosing tree so child nodes and iterators can be created with tree.new and the
     * wait cursor can be shown on it.
     */
    private final DirectoryTree tree;

    /**
     * Caches the answer of hasDisplayChildren; childrenChecked marks that cached answer as valid,
     * so isLeaf never asks twice.
     */
    private boolean hasChildren;
    private boolean childrenChecked;
    /**
     * Parallel to displayChildren; each entry stays null until getChildAt builds the tree node for
     * that index.
     */
    private DirectoryTreeNode[] childNodes;
    private Node[] displayChildren;
    private Node node;

    public Enumeration children()
    {
      loadChildren();
      return tree.new DirectoryTreeNodeIterator(this);
    }

    public boolean isLeaf()
    {
      // Before loading, isLeaf uses the cheaper hasDisplayChildren query instead of a full
      // listing; once children are loaded the real count decides, so a directory that reported
      // children but lists none shows as a leaf.
      if (displayChildren == null)
      {
        if (!childrenChecked)
        {
          hasChildren = node.hasDisplayChildren();
          childrenChecked = true;
        }
        return !hasChildren;
      }
      return displayChildren.length == 0;
    }

    public boolean getAllowsChildren()
    {
      return allowsChildren;
    }

    public int getIndex(TreeNode aChild)
    {
      // Compares by identity against child tree nodes already built; a child never fetched through
      // getChildAt yields -1.
      if (childNodes != null)
      {
        for (int i = 0; i < childNodes.length; i++)
        {
          if (aChild == childNodes[i])
            return i;
        }
      }

      return -1;
    }

    public int getChildCount()
    {
      loadChildren();
      // If getDisplayChildren returned null, childNodes stays null and the count is 0.
      return childNodes != null ? childNodes.length : 0;
    }

    public TreeNode getChildAt(int childIndex)
    {
      loadChildren();

      if (childNodes[childIndex] == null)
      {
        // The child is created on first access and parented here, so a TreePath built from it
        // leads back up to the root.
        childNodes[childIndex] = tree.new DirectoryTreeNode(
            displayChildren[childIndex]);
        childNodes[childIndex].setParent(this);
      }
      return childNodes[childIndex];
    }

    private void loadChildren()
    {
      if (displayChildren == null)
      {
        // The wait cursor covers the possibly slow listing; the finally block restores it even if
        // getDisplayChildren throws.
        WaitCursor waitCursor = new WaitCursor(tree);
        try
        {
          waitCursor.set();
          displayChildren = node.getDisplayChildren();
        }
        finally
        {
          waitCursor.restore();
        }
      }
      // Both arrays are filled once and then reused, so later calls never list the directory
      // again.
      if ((childNodes == null) && (displayChildren != null))
      {
        childNodes = new DirectoryTreeNode[displayChildren.length];
      }
    }

    public DirectoryTreeNode(Node aNode)
    {
      super(aNode.getDisplayName());
      tree = DirectoryTree.this;
      node = aNode;
      // A FileNode is marked as already checked with no children, so isLeaf never queries it.
      if (node instanceof FileNode)
      {
        // Assume that only files and directories exist
        // (ie files can't have children)
        allowsChildren = false;
        hasChildren = false;
        childrenChecked = true;
      }
      else
      {
        allowsChildren = true;
      }
    }
  }

  /**
   * hasMoreElements re-reads the child count on each call, and nextElement builds each child
   * lazily through getChildAt.
   */
  protected class DirectoryTreeNodeIterator implements Enumeration
  {
    private int childIndex = 0;
    private DirectoryTreeNode node;

    public Object nextElement()
    {
      return node.getChildAt(childIndex++);
    }

    public boolean hasMoreElements()
    {
      return childIndex < node.getChildCount();
    }

    public DirectoryTreeNodeIterator(DirectoryTreeNode aNode)
    {
      node = aNode;
    }
  }

  public String getPathWithRoot()
  {
    return convertTreePathToString(true);
  }

  public String getPath()
  {
    return convertTreePathToString(false);
  }

  protected String convertTreePathToString(boolean includeRoot)
  {
    // Without a selection the result is the empty string, whatever includeRoot is.
    TreePath selectionPath = getSelectionPath();

    if (selectionPath == null)
    {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    DirectoryTreeNode lastNode = null;
    // Starting at 1 skips the root; for root "src" > "com" > "A.java" the result is "/com/A.java",
    // or "/src/com/A.java" with includeRoot true.
    for (int i = includeRoot ? 0 : 1; i < selectionPath.getPathCount(); i++)
    {
      lastNode = (DirectoryTreeNode) selectionPath.getPathComponent(i);
      sb.append('/');
      sb.append(lastNode.node.getDisplayName());
    }
    // If no node was appended or the last node is a directory then add the trailing slash
    if ((lastNode == null) || (lastNode.node instanceof AbstractDirectoryNode))
    {
      sb.append('/');
    }
    return sb.toString();
  }

  /**
   * Puts the tree in a scroll pane that fills a panel with 8-pixel margins and a preferred size of
   * 300 by 300.
   */
  protected static JComponent getPanel(DirectoryTree tree)
  {
    JPanel p = new JPanel();
    p.setPreferredSize(new Dimension(300, 300));

    JScrollPane treeScrollPane = new JScrollPane();
    treeScrollPane.getViewport().add(tree);

    p.setLayout(new GridBagLayout());
    p.add(treeScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH,
                                                 new Insets( 8, 8, 8, 8), 0, 0));
    return p;
  }

  public static String promptForPath(Component parent,
                                     String title,
                                     AbstractDirectoryNode startingNode,
                                     HelpTopic aBrowserHelpTopic)
  {
    DirectoryTree tree = new DirectoryTree();
    tree.setRootDirectory(startingNode);
    // A false result from the dialog gives the empty string, the same value returned when it was
    // accepted with nothing selected.
    if (DefaultDialog.showModalDialog(parent, title,
                                      getPanel(tree),
                                      aBrowserHelpTopic))
    {
      return tree.getPath();
    }
    return "";
  }

  public static Node promptForNode(Component parent,
                                   String title,
                                   AbstractDirectoryNode startingNode,
                                   HelpTopic aBrowserHelpTopic)
  {
    DirectoryTree tree = new DirectoryTree();
    tree.setRootDirectory(startingNode);
    if (DefaultDialog.showModalDialog(parent, title,
                                      getPanel(tree),
                                      aBrowserHelpTopic))
    {
      // Returns null if the dialog result is false or no node is selected.
      TreePath tp = tree.getSelectionPath();
      if (tp != null)
      {
        DirectoryTreeNode tn = (DirectoryTreeNode) tp.getLastPathComponent();
        return tn.node;
      }
    }
    return null;
  }

  public void setRootDirectory(AbstractDirectoryNode aRootDir)
  {
    // Each call builds a new model and root, dropping all child nodes loaded under the previous
    // root.
    setModel(new DefaultTreeModel(new DirectoryTreeNode(aRootDir)));
  }

  public DirectoryTree()
  {
    super();
    // Single selection keeps getSelectionPath tied to the one chosen node that the path and prompt
    // methods read.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setCellRenderer(new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree tree,
                                                    Object value,
                                                    boolean sel,
                                                    boolean expanded,
                                                    boolean leaf,
                                                    int row,
                                                    boolean hasFocus)
      {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Replaces the default folder or leaf icon with the wrapped node's own icon; values of any
        // other type keep the default.
        if (value instanceof DirectoryTreeNode)
        {
          setIcon(((DirectoryTreeNode)value).node.getDisplayIcon());
        }
        return this;
      }
    });
  }

}
