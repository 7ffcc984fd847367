package com.borland.jbuilder.debugger;

import com.borland.primetime.ui.LazyTreeNode;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * This class is a tree model that can write on save and read on
 * launch debugger preferences.
 */
public abstract class DebugSaveTreeModel extends DefaultTreeModel {
  public DebugSaveTreeModel(TreeNode root) {
    super(root);
  }

  /**
   * Adds preferences to the tree model from a previously saved array of
   * Strings.
   * @param savedStrings String[] produced by toArray
   */
  public abstract void addFromArray(String[] savedStrings);

  /**
   * Rebuilds the model after items have been added / removed.
   * Fires a model change event to refresh the tree.
   */
  public void rebuildModel() {
    ( (LazyTreeNode) getRoot()).resetNodes();
    // Called after resetNodes so listeners see the rebuilt children of the root.
    nodeStructureChanged( (LazyTreeNode) getRoot());
  }

  /**
   * Converts a List of DebugSaveTreeNode items into a String array of their
   * save strings.  Nodes without a save string are skipped, leaving the
   * remaining entries at the end of the array null.
   * @param list List of DebugSaveTreeNode items filtered from the model
   * @return String array of these items' save strings
   */
  public String[] toArray(List list) {
    // The array is sized for every node, so with skipped nodes, e.g. 3 nodes with one null save
    // string, the result has 2 strings then a null.
    int size = list.size();
    String[] result = new String[size];
    int counter = 0;
    for (int i = 0; i < size; i++) {
      // Every element must be a DebugSaveTreeNode or the cast throws ClassCastException.
      DebugSaveTreeNode node = (DebugSaveTreeNode) list.get(i);
      String saveString = node.createSaveString();
      if (saveString != null) {
        result[counter++] = saveString;
      }
    }
    return result;
  }

}
