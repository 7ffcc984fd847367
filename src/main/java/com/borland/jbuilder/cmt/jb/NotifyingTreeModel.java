/*
 * Sends on tree change events that came from another tree model as if they came from this one.
 * processTreeModelEvent takes the last node of the incoming path and rebuilds its path from this
 * model's root. It then gives every registered TreeModelListener a new event with the same child
 * indices and children. One of four type codes picks which listener callback is called.
 */
package com.borland.jbuilder.cmt.jb;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * This class provides a TreeModel that reports tree model change events to its listeners
 */

class NotifyingTreeModel extends DefaultTreeModel {

  /**
   * Set on first use through classForName and compared by identity with the class entries in the
   * listener list. otherClass is never read here.
   */
  static Class treeModelListenerClass;
  static Class otherClass;

  /**
   * Turns a missing class into an Error, so callers do not have to handle a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }


  public static final int NODES_CHANGED = 0;
  public static final int NODES_INSERTED = 1;
  public static final int NODES_REMOVED = 2;
  public static final int STRUCTURE_CHANGED = 3;

  public void processTreeModelEvent(TreeModelEvent e, int type) {
    // Notify listeners of the change
    //Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    Object[] treePath = e.getPath();
    TreeNode node = (TreeNode) treePath[treePath.length - 1];
    // The node must lie under this model's root for the rebuilt path to reach it. The ancestors in
    // the incoming path are replaced by this model's own path.
    treePath = getPathToRoot(node);
    TreeModelEvent e0 = new TreeModelEvent(this, treePath, e.getChildIndices(), e.getChildren());
    // The listener list stores class and listener in pairs. Stepping back by two from the end
    // visits each listener, newest first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass)) {
        // A type that is not one of the four codes notifies no listener.
        switch (type) {
          case NODES_CHANGED:
            ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e0);
            break;
          case NODES_INSERTED:
            ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e0);
            break;
          case NODES_REMOVED:
            ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e0);
            break;
          case STRUCTURE_CHANGED:
            ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e0);
            break;
        }
      }
    }
  }

  public NotifyingTreeModel(TreeNode root) {
    super(root, false);
  }
}
