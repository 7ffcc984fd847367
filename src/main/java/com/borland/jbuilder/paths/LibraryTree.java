/*
 * Shows path set collections as a Swing tree: a hidden root holds one node per collection, and
 * each collection node holds one node per library (path set). The `collections` array is the
 * source of truth, and loadTree rebuilds the collection nodes from it and expands every row.
 * Because of that, the lookup and selection methods can scan visible rows and tell depth by parent
 * paths: a row whose parent has no parent is a collection, and a deeper row is a library. Several
 * top-level nodes may share one collection URL, so library edits and deletions are applied to
 * every such copy, and checkForDuplicates then re-marks repeated library names.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LibraryTree extends JTree implements IPathSetAdder {

  /**
   * Node whose path set is replaced by the next saveLastSelectedNode call; package-private so
   * other classes in the package can read or set it directly.
   */
  LibTreeNode lastSelectedNode = null;
  public void setLastSelectedNode(LibTreeNode node) {
    lastSelectedNode = node;
  }

  /**
   * Writes the edited path set into the remembered node once, then forgets the node, so a second
   * call does nothing until setLastSelectedNode is called again.
   */
  public void saveLastSelectedNode(PathSet pathSet) {
    if (lastSelectedNode != null) {
      lastSelectedNode.setPathSet(pathSet);
      lastSelectedNode = null;
    }
  }

  // Files slated for deletion.
  private ArrayList deleteList = new ArrayList();
  /**
   * Returns the field itself, so callers see later additions and their own changes affect this
   * tree's list.
   */
  public ArrayList getDeleteList() {
    return deleteList;
  }

  public void addDeleteListItem(File f) {
    deleteList.add(f);
  }

  // Model that contains all tree nodes.
  private DefaultTreeModel treeModel;
  public DefaultTreeModel getTreeModel() {
    return treeModel;
  }

  // Selection mode, passed on to the collection nodes.
  private int selectionMode;

  // Collections of path sets to display.
  private PathSetCollection[] collections;

  /**
   * Hidden root; each direct child is cast to LibPathTreeNode by the lookup methods.
   */
  private DefaultMutableTreeNode rootNode;

  /**
   * Delete the currently selected row.
   *
   */
  public void deleteSelectedRow() {
    // The row numbers are read before any node is removed, because removal shifts later rows up
    // and the row above the old selection is reselected at the end.
    int[] selectedRows = getSelectionRows();
    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
      getSelectionPath().getLastPathComponent();
    if (selectedNode instanceof LibPathTreeNode) {
      LibPathTreeNode deletedNode = (LibPathTreeNode)selectedNode;
      // The new array is one shorter, so only the deleted node's own collection is skipped, once.
      PathSetCollection newCollections[] = new PathSetCollection[collections.length -1];
      int j = 0;
      boolean skipped = false;
      for (int i = 0; i < collections.length; i++) {
        // Compares by identity, and skipped stops a second match. For example, if the same
        // collection object appears at indexes 0 and 2, only index 0 is dropped. A removed
        // collection is not added to the delete list; it just leaves the displayed array.
        if (skipped || collections[i] != deletedNode.getPathSetCollection()) {
          newCollections[j] = collections[i];
          j++;
        }
        else {
          skipped = true;
        }
      }
      collections = newCollections;
      // Rebuilds all nodes from the shortened array; the old selection path is gone, so the first
      // collection row is selected instead.
      loadTree();
      selectFirstCollection();
    }
    else {
      // Selected child node - need to delete from parent node.
      LibTreeNode deletedNode = (LibTreeNode)selectedNode;
      // A library row's parent is always a collection node, since libraries sit only at depth two.
      LibPathTreeNode parentNode = (LibPathTreeNode)selectedNode.getParent();

      // Add selected node file to delete list - it will be deleted on save.
      deleteList.add(deletedNode.getPathSet().getUrl().getFileObject());

      // Find any duplicate collections and delete that path set from all
      // dups.
      LibPathTreeNode[] nodes = getDuplicateCollectionPaths(parentNode);
      ArrayList libNodeList = new ArrayList();

      for (int i = 0; i < nodes.length; i++) {
        // JDK path sets and other libraries live in separate lists on the collection node, so the
        // runtime type of the deleted path set decides which list it is removed from in each copy
        // of the collection.
        if (deletedNode.getPathSet() instanceof JDKPathSet) {
          nodes[i].jdkPathSets.remove((JDKPathSet)deletedNode.getPathSet());
          libNodeList.add(getLibTreeNodeNamed(nodes[i],deletedNode.getPathSet().getName()));
        }
        else {
          nodes[i].libraryPathSets.remove(deletedNode.getPathSet());
          libNodeList.add(getLibTreeNodeNamed(nodes[i],deletedNode.getPathSet().getName()));
        }
      }

      // The same-named node in each duplicate collection is detached through the model, so the
      // tree is told about each removal without a full reload.
      for (int i = 0; i < libNodeList.size(); i++) {
        treeModel.removeNodeFromParent((LibTreeNode)libNodeList.get(i));
      }

      // Choose a new selected node.
      lastSelectedNode =  null;
      int selectedRow = 0;
      // Example: if row 5 was selected, row 4 is selected next; if row 0 was selected, nothing is
      // selected afterwards.
      if (selectedRows.length > 0) {
        selectedRow = selectedRows[0];
      }
      if (selectedRow > 0) {
        setSelectionRow(selectedRow -1);
      }
    }

    // Refresh the duplicate markers.
    checkForDuplicates();
  }

  /**
   * Returns the first child whose path set name equals name exactly, or null if there is none;
   * this is a linear scan of one collection node.
   */
  public LibTreeNode getLibTreeNodeNamed(LibPathTreeNode parentNode, String name) {
    int count = parentNode.getChildCount();
    for (int j = 0; j < count; j++) {
      LibTreeNode childNode = (LibTreeNode)
        parentNode.getChildAt(j);
      if (childNode.getPathSet().getName().equals( name )) {
        return childNode;
      }
    }
    return null;
  }

  /**
   * The result has one entry per collection node sharing the parent's URL, including the parent
   * itself, with null wherever that copy has no library of this name.
   */
  public LibTreeNode[] getDuplicateLibNodes(LibTreeNode libNode) {
    LibPathTreeNode[] pathNodes = getDuplicateCollectionPaths((LibPathTreeNode)libNode.getParent());
    LibTreeNode[] nodes = new LibTreeNode[pathNodes.length];
    for (int j = 0; j < pathNodes.length; j++) {
      nodes[j] = getLibTreeNodeNamed(pathNodes[j], libNode.getPathSet().getName());
    }
    return nodes;
  }

  /**
   * Add a collection with the specified URL to the tree.
   */
  public void addPath(Url url, boolean addToEnd) {
    // The new collection is built from the URL alone; the array is then rebuilt one longer with it
    // inserted.
    PathSetCollection coll = new PathSetCollection(url, null, null, false, true);
    PathSetCollection newCollections[] = new PathSetCollection[collections.length + 1];
    // With addToEnd, the new collection goes second, after collections[0], so that array must be
    // non-empty. Example: [A, B] becomes [A, new, B]; otherwise it becomes [new, A, B]. Only this
    // branch calls loadPathSets before the reload.
    if (addToEnd) {
      newCollections[0] = collections[0];
      newCollections[1] = coll;
      coll.loadPathSets();
      for (int i = 1; i < collections.length; i++) {
        newCollections[i + 1] = collections[i];
      }
    }
    else {
      newCollections[0] = coll;
      for (int i = 0; i < collections.length; i++) {
        newCollections[i + 1] = collections[i];
      }
    }
    collections = newCollections;
    loadTree();
    selectInTree(coll.getName());
  }

  public JDKPathSet getSelectedJDK() {
    // Only the first selected library is checked; a null or empty selection, or a first pick that
    // is not a JDK, gives null.
    ArrayList sel = getSelectedLibraries();
    if (sel != null && !sel.isEmpty()) {
      PathSet pathSet = (PathSet)sel.get(0);
      if (pathSet instanceof JDKPathSet) {
        return (JDKPathSet)pathSet;
      }
    }
    return null;
  }

  // Returns the list of selected libraries.
  public ArrayList getSelectedLibraries() {
    // Returns null when nothing is selected, but an empty list when only collection rows are
    // selected, because those rows are skipped.
    ArrayList sel = new ArrayList();
    TreePath[] selectedPaths = getSelectionPaths();
    if (selectedPaths == null) {
      return null;
    }
    for (int j = 0; j < selectedPaths.length; j++) {
      TreeNode node = (TreeNode)selectedPaths[j].getLastPathComponent();
      if (node instanceof LibTreeNode) {
        sel.add(((LibTreeNode)node).getPathSet());
      }
    }
    return sel;
  }

  public void addPathSet(PathSet pathSet, String parentName) {
    try {
      LibPathTreeNode parentNode = getLibPathTreeNodeNamed(parentName);
      // Same name in the target collection: the existing node takes the new path set. The path set
      // is tied to whichever collection shares the parent's URL, and if several match, the last
      // one wins.
      if (doesPathSetExist(pathSet, parentName)) {
        LibTreeNode conflictNode = getLibTreeNodeNamed(parentNode, pathSet.getName());
        conflictNode.setPathSet(pathSet);
        for (int j = 0; j < collections.length; j++) {
          if (collections[j].getUrl().equals(parentNode.getPathSetCollection().getUrl())) {
            pathSet.setCollection(collections[j]);
          }
        }
        loadTree();
        selectInTree(pathSet.getName(), parentName);
        return;
      }
      Url collURL = null;
      if (parentNode != null) {
        PathSetCollection coll = parentNode.getPathSetCollection();
        if (coll != null) {
          collURL = coll.getUrl();
        }
      }
      // A null here means no collection matched parentName, so the path set is dropped without a
      // message.
      if (collURL == null) {
        return; // Can't add a library to nothing.
      }
      boolean foundCollection = false;
      for (int j = 0; j < collections.length; j++) {
        if (collections[j].getUrl().equals(collURL)) {
          // Builds the library's URL under its collection. Example: collection URL .../lib and
          // name Foo give .../lib/Foo.library. No node is inserted directly; the tree is rebuilt
          // by loadTree and the new name is selected.
          pathSet.setUrl(new Url(collections[j].getUrl().toString() +
                                 "/" + pathSet.getName() + ".library"));
          pathSet.setCollection(collections[j]);
          foundCollection = true;
        }
      }
      if (foundCollection) {
        loadTree();
        selectInTree(pathSet.getName(), parentName);
      }
    }
    catch (Exception ex) {
      // Failures are printed and swallowed, so callers never see an exception from this method.
      ex.printStackTrace();
    }
  }

  /**
   * See if a path set with the given path set's name already exists in the
   * collection named parentName.
   */
  public boolean doesPathSetExist(PathSet pathSet, String parentName) {
    // Matching is by library name only, within the first collection node carrying parentName.
    DefaultMutableTreeNode parentNode = getLibPathTreeNodeNamed(parentName);
    int count = parentNode.getChildCount();
    for (int j = 0; j < count; j++) {
      LibTreeNode childNode = (LibTreeNode)
        parentNode.getChildAt(j);
      if (childNode.getPathSet().getName().equals(pathSet.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get collection nodes in the tree with the same URL as
   * the given collection node.
   */
  public LibPathTreeNode[] getDuplicateCollectionPaths(LibPathTreeNode matchingNode) {
    ArrayList dups = new ArrayList();
    // URLs are compared with equals, so the result always includes matchingNode itself and keeps
    // the root's child order.
    Url collectionUrl = matchingNode.getPathSetCollection().getUrl();
    int count = rootNode.getChildCount();
    for (int i = 0; i < count; i++) {
      LibPathTreeNode collNode = (LibPathTreeNode)
        rootNode.getChildAt(i);
      Url url = collNode.getPathSetCollection().getUrl();
      if (url.equals(collectionUrl)) {
        dups.add(collNode);
      }
    }
    LibPathTreeNode [] nodes = new LibPathTreeNode[dups.size()];
    for (int i = 0; i < dups.size(); i++) {
      nodes[i] = (LibPathTreeNode)dups.get(i);
    }
    return nodes;
  }

  /**
   * Returns the first collection node with this name, or null; later nodes with the same name are
   * never reached.
   */
  public LibPathTreeNode getLibPathTreeNodeNamed(String name) {
    int count = rootNode.getChildCount();
    for (int i = 0; i < count; i++) {
      LibPathTreeNode collNode = (LibPathTreeNode)
        rootNode.getChildAt(i);
      if (collNode.getPathSetCollection().getName().equals( name )) {
        return collNode;
      }
    }
    return null;
  }

  public ArrayList getPathSetCollectionArrayList() {
    // Read from the tree nodes rather than the array, so the result reflects the last loadTree, in
    // display order.
    int count = rootNode.getChildCount();
    ArrayList res = new ArrayList();
    for (int i = 0; i < count; i++) {
      LibPathTreeNode collNode = (LibPathTreeNode)
        rootNode.getChildAt(i);
      res.add(collNode.getPathSetCollection());
    }
    return res;
  }

  public PathSetCollection[] getPathSetCollections() {
    int count = rootNode.getChildCount();
    PathSetCollection[] res = new PathSetCollection[count];
    for (int i = 0; i < count; i++) {
      LibPathTreeNode collNode = (LibPathTreeNode)
        rootNode.getChildAt(i);
      res[i] = collNode.getPathSetCollection();
    }
    return res;
  }


  PathSetCollection getSelectedCollection() {
    // With no selection, the first collection is the default, so collections must be non-empty
    // here.
    if (getSelectionPath() == null) {
      return collections[0];
    }
    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
      getSelectionPath().getLastPathComponent();
    LibPathTreeNode pathNode = null;
    if (selectedNode instanceof LibPathTreeNode) {
      pathNode = (LibPathTreeNode)selectedNode;
    }
    else {
      // For a library row, the collection is its parent node's.
      pathNode = (LibPathTreeNode)((LibTreeNode)selectedNode).getParent();
    }
    return pathNode.getPathSetCollection();
  }

  /**
   * Select the first collection.
   *
   */
  public void selectFirstCollection() {
    // The first row that is a direct child of the hidden root is the topmost collection.
    for (int i = 0; i < getRowCount(); i++) {
      TreePath path = getPathForRow(i);
      if (path.getParentPath() != null &&
          path.getParentPath().getParentPath() == null) {
        setSelectionRow(i);
        break;
      }
    }
  }

  /**
   * Select the first PathSet.
   *
   */
  public void selectFirstLibrary() {
    // The first row two levels below the root is the first library in display order.
    for (int i = 0; i < getRowCount(); i++) {
      TreePath path = getPathForRow(i);
      if (path.getParentPath() != null &&
          path.getParentPath().getParentPath() != null) {
        setSelectionRow(i);
        break;
      }
    }
  }

  /*
   * A library must be selected using a collection name as well
   * as a library name, as more than 1 collection can contain
   * libraries with the same name.
   */
  public void selectInTree(String libraryName, String collectionName) {
    for (int i = 0; i < getRowCount(); i++) {
      TreePath path = getPathForRow(i);
      if (path.getParentPath() != null &&
          path.getParentPath().getParentPath() != null) {
        LibTreeNode pathNode = (LibTreeNode)path.getLastPathComponent();
        String collName = ((LibPathTreeNode)path.getParentPath().
                           getLastPathComponent()).getPathSetCollection().getName();
        // The collection name "*" matches any collection, so the first library with this name in
        // row order is selected.
        if (collName.equals(collectionName) ||
            collectionName.equals("*")) {
          if (pathNode.getPathSet().getName().equals(libraryName)) {
            setSelectionRow(i);
            break;
          }
        }
      }
    }
  }

  /**
   * Select a path set collection.
   *
   * @param collectionName String
   */
  public void selectInTree(String collectionName) {
    // Only collection rows are compared; the first whose collection name matches is selected.
    for (int i = 0; i < getRowCount(); i++) {
      TreePath path = getPathForRow(i);
      if (path.getParentPath() != null &&
          path.getParentPath().getParentPath() == null) {
        LibPathTreeNode pathNode = (LibPathTreeNode)path.getLastPathComponent();
        if (pathNode.getPathSetCollection().getName().equals(collectionName)) {
          setSelectionRow(i);
          break;
        }
      }
    }
  }

  public void checkForDuplicates() {
    // Get a list of all library names under all paths -
    // put all of these into a list.
    ArrayList names = new ArrayList();
    // The scan is across all collections in row order: the first occurrence of a name is cleared
    // and every later one is flagged. Example: rows Foo, Bar, Foo mark only the third.
    for (int i = 0; i < getRowCount(); i++) {
      TreePath path = getPathForRow(i);
      if (path.getParentPath() != null &&
          path.getParentPath().getParentPath() != null) {
        LibTreeNode node = (LibTreeNode)path.getLastPathComponent();
        boolean found = false;
        for (int j = 0; j < names.size(); j++) {
          String name = (String)names.get(j);
          if (node.getPathSet().getName().equals(name)) {
            node.setDuplicate(true);
            found = true;
          }
        }
        names.add(node.getPathSet().getName());
        if (!found) {
          node.setDuplicate(false);
        }
      }
    }
  }

  /**
   * Load the tree.
   */
  public void loadTree() {
    // Reusing the same root and calling setRoot makes the model report a whole-structure change to
    // the tree.
    rootNode.removeAllChildren();
    treeModel.setRoot(rootNode);
    for (int i = 0; i < collections.length; i++) {
      DefaultMutableTreeNode coll = new LibPathTreeNode(collections[i], selectionMode);
      // Collection nodes are inserted in array order, so the root's child index i matches
      // collections[i].
      treeModel.insertNodeInto(coll, rootNode, i);
      coll.setAllowsChildren(true);
    }
    Object listener = null;
    // Every node's path is made visible so all rows are expanded; the row-scanning methods find
    // only rows that are showing.
    java.util.Enumeration nodes = rootNode.preorderEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
      TreeNode [] path = node.getPath();
      makeVisible(new TreePath(path));
    }
    checkForDuplicates();
    // checkForDuplicates needs the expanded rows, so it runs only after every path has been made
    // visible.
    super.treeDidChange();
  }

  /** Constructs a new tree containing the specified path sets.
   *
   * <p>Selection modes define what can be selected.<br>
   * Selection mode 1 allows only 1 collection to be selected.<p>
   *
   * @param pathSetCollections PathSetCollection[]
   * @param selectionMode  int
   */
  public LibraryTree(PathSetCollection[] pathSetCollections, int selectionMode) {
    // Multi-select is on by default, so this constructor does not preselect a library.
    this(pathSetCollections, selectionMode, true);
  }

  /** Constructs a new tree containing the specified path sets.
   *
   * <p>Selection modes define what can be selected.<br>
   * Selection mode 1 allows only 1 collection to be selected.<p>
   *
   * @param pathSetCollections PathSetCollection[]
   * @param selectionMode  int
   * @param multiSelect boolean
   */
  public LibraryTree(PathSetCollection[] pathSetCollections, int selectionMode, boolean multiSelect) {
    super();

    // The caller's array is kept, not copied; addPath and deleteSelectedRow later replace the
    // field with new arrays.
    this.collections = pathSetCollections;

    this.selectionMode = selectionMode;

    TreeNodeRenderer renderer = new TreeNodeRenderer();
    setCellRenderer(renderer);

    rootNode = new DefaultMutableTreeNode();
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);
    setRootVisible(false);
    loadTree();

    // Selection mode 1 forces single selection whatever multiSelect says; with any other mode,
    // multiSelect chooses between discontiguous and single selection.
    if (selectionMode == 1) {
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }
    else {
      if (multiSelect) {
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      }
      else {
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      }
    }
    // Without multi-select, the first library is selected at once, which is possible because
    // loadTree has already expanded every row.
    if (!multiSelect) {
      selectFirstLibrary();
    }
  }
}
