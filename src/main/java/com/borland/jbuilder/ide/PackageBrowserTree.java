/*
 * Shows a project's packages and classes as a lazily built Swing tree, which the static browse
 * methods use to let the user pick a package or class by its dotted name. The root wraps a
 * PackageNode for the project's empty package. Each PackageBrowserNode asks its Node for display
 * children only when the tree first asks for its child count or a child, and can pass them through
 * a PackageBrowserFilter. Selections turn back into Nodes, or into dotted names built from each
 * level's display name. setSelectedPath works the other way, matching dotted segments against node
 * text. The last chosen name is kept in a static field shared by every browse call.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.Icons;

import java.awt.Component;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PackageBrowserTree extends SearchTree {
  /**
   * Optional filter. When it is null, a package's display children are shown unfiltered. It is
   * only consulted for PackageNode children.
   */
  private PackageBrowserFilter filter;

  /**
   * Last non-null result of a browse dialog, shared across all trees. It is preselected when the
   * caller passes no path.
   */
  private static String lastPath = "";

  /**
   * Builds a fresh tree for each call, preselects the given path or the last result, and runs the
   * browser dialog. showPackages is passed to the dialog unchanged. A null result leaves lastPath
   * untouched.
   */
  private static String showBrowserDialog(JBProject project, Component parent,
                                          String title, String path,
                                          boolean showPackages) {
    PackageBrowserTree tree = new PackageBrowserTree(project);

    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // A null or empty path falls back to lastPath. On first use that is empty and resolves to just
    // the hidden root.
    if (path != null && path.length() > 0) {
      tree.setSelectedPath(path);
    }
    else{
      tree.setSelectedPath(lastPath);
    }

    String result =
        PackageBrowserDialog.showClassBrowserDialog(parent, title, tree,
        showPackages);
    if (result != null)
      lastPath = result;
    return result;
  }

  public static String browsePackageOrClass(JBProject project, Component parent,
                                            String title, String path) {
    return showBrowserDialog(project, parent, title, path, true);
  }

  public static String browseClass(JBProject project, Component parent,
                                   String title, String path) {
    return showBrowserDialog(project, parent, title, path, false);
  }

  public Node[] getSelectedNodes() {
    TreePath[] paths = getSelectionPaths();

    Node[] nodes = getPathNodes(paths);
    // Switches every selected PackageNode to full names before handing it out. Null entries are
    // skipped.
    disableShortNames(nodes);

    return nodes;
  }

  public Node getSelectedNode() {
    TreePath path = getSelectionPath();
    // getPathNode yields null when nothing is selected, and disableShortNames skips a null
    // element.
    Node node = getPathNode(path);
    disableShortNames(new Node[] {node});

    return node;
  }

  private void disableShortNames(Node[] nodes) {
    if (nodes != null) {
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i] != null && (nodes[i] instanceof PackageNode))
          ((PackageNode) nodes[i]).setShortName(false);
      }
    }
  }

  /**
   * Maps each path to the Node wrapped by its last component, keeping order. It returns null
   * rather than an empty array when paths is null, which is what getSelectionPaths gives for an
   * empty selection.
   */
  public Node[] getPathNodes(TreePath[] paths) {
    if (paths != null) {
      Node[] nodes = new Node[paths.length];
      for (int i = 0; i < paths.length; i++) {
        nodes[i] = ( (PackageBrowserNode) paths[i].getLastPathComponent()).
            getNode();
      }
      return nodes;
    }
    return null;
  }

  public Node getPathNode(TreePath path) {
    if (path != null) {
      return ( (PackageBrowserNode) path.getLastPathComponent()).getNode();
    }
    return null;
  }

  /**
   * Joins the display names of the path components after the root with dots, trimming each one. A
   * PackageNode keeps the part after its last dot; a source or class file drops its last dot and
   * what follows. For example, root > com > Foo.java gives com.Foo. With appendWild set and a
   * package as the last element, root > com > borland gives com.borland.*.
   */
  public String getFullPath(TreePath path, boolean appendWild) {
    String result = "";
    if (path != null) {
      // Starts at 1 because component 0 is the root package, which contributes nothing to the
      // name.
      for (int i = 1; i < path.getPathCount(); i++) {
        Node node = ( (PackageBrowserNode) path.getPathComponent(i)).getNode();
        if (result.length() != 0)
          result += '.';
        String name = node.getDisplayName();
        int lastIndex = name.lastIndexOf('.');

        if (lastIndex != -1) {
          if (node instanceof PackageNode)
            name = name.substring(lastIndex + 1);
          if (node instanceof JavaFileNode || node instanceof ClassFileNode)
            name = name.substring(0, lastIndex);
        }

        result += name;

        if (appendWild && i == path.getPathCount() - 1 &&
            (node instanceof PackageNode))
          result += ".*";
      }
    }
    return result;
  }

  public String getFullPath(TreePath path) {
    return getFullPath(path, false);
  }

  public String[] getSelectedPaths(boolean appendWild) {
    TreePath[] paths = getSelectionPaths();
    String[] result = new String[paths.length];
    for (int i = 0; i < result.length; i++ )
      result[i] = getFullPath(paths[i], appendWild);

    return result;
  }

  public String getSelectedPath(boolean appendWild) {
    // With no selection, getFullPath receives null and returns the empty string.
    return getFullPath(getSelectionPath(), appendWild);
  }

  public String getSelectedPath() {
    return getSelectedPath(false);
  }

  /**
   * Expands and selects the deepest existing node along the dotted path. If the tail of the path
   * is unknown, the closest known ancestor is still selected.
   */
  public void setSelectedPath(String path) {
    TreePath tpath = getNearestPath(path);
    expandPath(tpath);
    setSelectionPath(tpath);
  }

  /**
   * Walks down from the root one dot-separated token at a time, comparing each token with a
   * child's toString, which for a PackageBrowserNode is its trimmed display name. It stops at the
   * first token with no matching child and returns the path so far. For example, "com.nosuch.Foo"
   * yields root > com when com exists but nosuch does not. Reading child counts here loads the
   * children of each package it visits.
   */
  public TreePath getNearestPath(String path) {

    StringTokenizer st = new StringTokenizer(path, ".");
    getModel();
    Object o = treeModel.getRoot();
    TreePath tpath = new TreePath(o);

    while (st.hasMoreTokens()) {
      String elem = st.nextToken();
      Object childToExpand = null;
      int count = treeModel.getChildCount(o);
      for (int i = 0; i < count; i++) {
        Object child = treeModel.getChild(o, i);
        // The first child whose text matches wins, so later duplicates are never reached.
        if (elem.equals(child.toString())) {
          childToExpand = child;
          break;
        }
      }
      if (childToExpand != null) {
        o = childToExpand;
        tpath = tpath.pathByAddingChild(o);
      } else
        return tpath;
    }
    return tpath;
  }

  /**
   * Tree node that wraps a Node and creates the tree nodes for its children
   * lazily.
   */
  private class PackageBrowserNode extends DefaultMutableTreeNode {
    /**
     * Wrapper cache kept parallel to displayNodes. An entry stays null until getChildAt asks for
     * that index.
     */
    private PackageBrowserNode[] childNodes;
    /**
     * Null means not yet loaded. It is filled once by loadChildren, or set to empty by isLeaf.
     */
    private Node[] displayNodes;
    private Node node;
    private final PackageBrowserTree owner;

    Node getNode() {
      return node;
    }

    public Enumeration children() {
      return owner.new PackageBrowserNodeIterator(this);
    }

    /**
     * Answers without loading children where it can. A non-package is always a leaf, and a loaded
     * package is a leaf when it has no children. Otherwise hasDisplayChildren decides, and a "no"
     * is cached as an empty array so later calls skip the check.
     */
    public boolean isLeaf() {
      if (!(node instanceof PackageNode))
        return true;

      if (displayNodes != null)
        return displayNodes.length == 0;

      if (!node.hasDisplayChildren()) {
        displayNodes = Node.EMPTY_ARRAY;
        return true;
      }

      return false;
    }

    public boolean getAllowsChildren() {
      return true;
    }

    /**
     * Compares by identity against the wrapper cache. childNodes must already exist, which is true
     * once getChildCount or getChildAt has run.
     */
    public int getIndex(TreeNode tn) {
      for (int i = 0; i < childNodes.length; i++)
        if (tn == childNodes[i])
          return i;
      return -1;
    }

    public int getChildCount() {
      loadChildren();
      return childNodes.length;
    }

    public TreeNode getChildAt(int index) {
      loadChildren();

      // Wraps a child on first access and reuses that wrapper afterwards, so getIndex's identity
      // check can find it.
      if (childNodes[index] == null)
        childNodes[index] = owner.new PackageBrowserNode(displayNodes[index]);

      return childNodes[index];
    }

    /**
     * The user object is the display name with a file node's extension removed; for example,
     * Foo.java becomes Foo. The renderer and getNearestPath both use this text.
     */
    public PackageBrowserNode(Node newNode) {
      owner = PackageBrowserTree.this;
      String name = newNode.getDisplayName();
      if (newNode instanceof JavaFileNode || newNode instanceof ClassFileNode) { // chop the file extension
        int index = name.lastIndexOf('.');
        if (index != -1)
          name = name.substring(0, index);
      }

      setUserObject(name);

      node = newNode;
    }

    private void loadChildren() {
      // Loads once. The filter applies only to a PackageNode's children, and any other node gets
      // no children.
      if (displayNodes == null) {
        if (node instanceof PackageNode)
          // filter package if filter != null
          displayNodes = filter != null ? filter.packageFilter(node.
              getDisplayChildren()) : node.getDisplayChildren();
        else
          displayNodes = Node.EMPTY_ARRAY;
      }
      // Sized to displayNodes, which does not change after it is first set, so the cache never
      // needs resizing.
      if (childNodes == null) {
        childNodes = new PackageBrowserNode[displayNodes.length];
      }
    }
  }

  /**
   * Enumerates children through getChildAt, creating wrappers as it goes. The child count is read
   * again on every hasMoreElements call.
   */
  private class PackageBrowserNodeIterator implements Enumeration {
    private int index = 0;
    private PackageBrowserNode node;

    public Object nextElement() {
      return node.getChildAt(index++);
    }

    public boolean hasMoreElements() {
      return index < node.getChildCount();
    }

    PackageBrowserNodeIterator(PackageBrowserNode node){
      this.node = node;
    }
  }

  /**
   * This TreeCellRenderer handles the rendering of a PackageBrowserNode, which is a tree node which is backed
   * by a regular com.borland.primetime.node.Node. The icons are retrieved from the Node and the text is from the
   * PackageBrowserNode.
   */
  private class PackageBrowserNodeRenderer
      extends DefaultTreeCellRenderer {
    /**
     * Icon shown when a Node supplies none.
     */
    private Icon blankIcon = Icons.getIcon(getClass(),
                                           "image/blank.gif");

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
                                         row, hasFocus);
      if (value instanceof PackageBrowserNode) {
        Node node = ( (PackageBrowserNode) value).getNode();
        setText( ( (PackageBrowserNode) value).getUserObject().toString());

        Icon icon = node.getDisplayIcon();
        setIcon(icon == null ? blankIcon : icon);
      }
      return this;
    }

  }

  /**
   * Re-installs the custom renderer each time the UI is updated.
   */
  public void updateUI(){
    super.updateUI();
    setCellRenderer(new PackageBrowserNodeRenderer());
  }

  /**
   * A mode of -1 keeps the root PackageNode's default mode; any other value is passed to setMode.
   * The root is hidden and expanded up front, so the top-level packages appear as the first
   * visible rows.
   */
  public PackageBrowserTree(Project _project, PackageBrowserFilter aFilter, int mode) { // mode applies to the root node only
    filter = aFilter;
    PackageNode node = new PackageNode(_project, null, "");
    if (mode != -1)
      node.setMode(mode);
    PackageBrowserNode root = new PackageBrowserNode(node);

    TreeModel model = new DefaultTreeModel(root);
    setModel(model);

    expandPath(new TreePath(root));
    setRootVisible(false);
    setLargeModel(true);
    setShowsRootHandles(true);
    setCellRenderer(new PackageBrowserNodeRenderer());
  }

  public PackageBrowserTree(Project _project, PackageBrowserFilter aFilter){
    this(_project, aFilter, -1);
  }

  public PackageBrowserTree(Project _project){
    this(_project, null);
  }
}
