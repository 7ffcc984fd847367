/*
 * Merges the trees of several CmtModel objects under one root node, so that a single Swing tree
 * can show them all. addModel creates the root, the combined NotifyingTreeModel and the list of
 * ModelKey entries the first time it is called. It then puts each model's graph root into the
 * combined tree and listens to that graph. Events from those graphs are sent on through the
 * combined model, with their paths rebuilt from its root. removeModel undoes one addition. clear
 * also closes every model and drops the combined model, so the next addModel builds a new one.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

class ModelTreeListener implements TreeModelListener {
  UberRootNode rootNode;
  String rootName;
  /**
   * Null until the first addModel, and null again after clear.
   */
  NotifyingTreeModel treeModel;
  /**
   * Holds ModelKey entries in display order. It is null until a model is added, and again after
   * clear.
   */
  ArrayList models;

  public void treeStructureChanged(TreeModelEvent e) {
    // Events whose source is the combined model itself are ignored. Events from any other tree are
    // passed on as changes rooted in the combined tree.
    if (e.getSource() == treeModel) {
    } else {
      treeModel.processTreeModelEvent(e, treeModel.STRUCTURE_CHANGED);
    }
  }

  public void treeNodesRemoved(TreeModelEvent e) {
    if (e.getSource() == treeModel) {
    } else {
      treeModel.processTreeModelEvent(e, treeModel.NODES_REMOVED);
    }
  }

  public void treeNodesInserted(TreeModelEvent e) {
    if (e.getSource() == treeModel) {
    } else {
      treeModel.processTreeModelEvent(e, treeModel.NODES_INSERTED);
    }
  }

  public void treeNodesChanged(TreeModelEvent e) {
    if (e.getSource() == treeModel) {
    } else {
      treeModel.processTreeModelEvent(e, treeModel.NODES_CHANGED);
    }
  }

  DefaultTreeModel getTreeModel() {
    return treeModel;
  }

  ArrayList getModels() {
    return models;
  }

  /**
   * Counts the matches first so the array has the exact size, then fills it in list order. With no
   * models yet, the result is an empty array.
   */
  CmtModel[] getModelsFor(SubcomponentKey pair) {
    if (models == null)
      return new CmtModel[0];
    int count = 0;
    for (Iterator it = models.iterator(); it.hasNext();) {
      // Matching uses ModelKey.equals against a SubcomponentKey, so several models can match one
      // key.
      if (((ModelKey) it.next()).equals(pair))
        ++count;
    }
    CmtModel[] result = new CmtModel[count];
    count = 0;
    for (Iterator it = models.iterator(); it.hasNext();) {
      ModelKey next = (ModelKey) it.next();
      if (next.equals(pair))
        result[count++] = next.model;
    }
    return result;
  }

  void removeModel(CmtModel model) {
    if (models != null) {
      // The lookup depends on ModelKey.equals matching an entry built from the same
      // model.
      int index = models.indexOf(new ModelKey(model));
      if (index >= 0) {
        models.remove(index);
        if (model.getGraph() != null) {
          DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getGraph().getRoot();
          if (child != null) {
            // Only the graph root is detached from its parent, which may be a multi-instance group
            // node. That group node stays in the tree even if it is now empty.
            treeModel.removeNodeFromParent(child);
          }
        }
      }
    }
  }

  CmtModel findModel(String varname, CmtSubcomponent component) {
    if (models == null)
      return null;
    // Lookup by variable name and component, which relies on ModelKey.equals accepting a
    // SubcomponentKey.
    int index = models.indexOf(new SubcomponentKey(varname, component));
    return index >= 0 ? ((ModelKey) models.get(index)).model : null;
  }

  /**
   * insertBefore must already be in the list. Otherwise indexOf returns -1, add(-1, entry) throws,
   * and the catch only prints the error, so nothing is added.
   */
  void addModel(CmtModel model, CmtModel insertBefore) {
    try {
      if (models == null) {
        models = new ArrayList();
        rootNode = new UberRootNode(rootName);
        treeModel = new NotifyingTreeModel(rootNode);
        // The root stores the combined model, so code holding the node can reach the whole tree.
        rootNode.setModel(treeModel);
      }
      ModelKey entry = new ModelKey(model);
      if (insertBefore != null) {
        ModelKey clipPoint = new ModelKey(insertBefore);
        int index = models.indexOf(clipPoint);
        models.add(index, entry);
      } else {
        models.add(entry);
      }

      TreeModel graph = model.getGraph();
      // The new graph goes just before insertBefore's graph root, at that node's index in its own
      // parent. This puts it inside the same group node when insertBefore sits in one.
      TreeNode nextSibling = insertBefore != null ? (insertBefore.getGraph() != null ? (TreeNode) insertBefore.getGraph().getRoot() : null) : null;

      if (nextSibling != null) {
        // A model without a graph gets a list entry but no tree node and no listener.
        if (graph != null) {
          treeModel.insertNodeInto((DefaultMutableTreeNode) graph.getRoot(), (DefaultMutableTreeNode) nextSibling.getParent(), nextSibling.getParent().getIndex(nextSibling));
          graph.addTreeModelListener(this);
        }
      } else {
        // Multi-instance models are grouped under one shared CmtModelTreeNode, found by equals among
        // the root's children or created at the end.
        if (model.isMultiInstance()) {
          DefaultMutableTreeNode entryNode = new CmtModelTreeNode(model);
          DefaultMutableTreeNode parent = null;
          for (Enumeration subs = rootNode.children(); subs.hasMoreElements();) {
            parent = (DefaultMutableTreeNode) subs.nextElement();
            if (parent.equals(entryNode))
              break;
            parent = null;
          }
          if (parent == null) {
            treeModel.insertNodeInto(entryNode, rootNode, rootNode.getChildCount());
            parent = entryNode;
          }

          if (graph != null) {
            // insert node
            treeModel.insertNodeInto((DefaultMutableTreeNode) graph.getRoot(), parent, parent.getChildCount());

            // add listener
            graph.addTreeModelListener(this);
          }
        } else {
          if (graph != null) {
            // insert node
            treeModel.insertNodeInto((DefaultMutableTreeNode) graph.getRoot(), rootNode, rootNode.getChildCount());

            // add listener
            graph.addTreeModelListener(this);
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Removes this listener from each model's graph, then closes the model. Graph nodes are not
   * taken out of the combined tree; the whole tree is dropped by nulling treeModel.
   */
  void clear() {
    if (models != null) {
      for (Iterator it = models.iterator(); it.hasNext();) {
        ModelKey next = (ModelKey) it.next();
        if (next != null) {
          // unhook tree model listener
          if (next.model != null) {
            TreeModel model = next.model.getGraph();
            if (model != null) {
              model.removeTreeModelListener(this);
            }
            next.model.close();
          }
        }
      }
    }
    // With models null, getModelsFor returns an empty array and findModel returns null. The next
    // addModel then builds a new root and combined model.
    models = null;
    treeModel = null;
  }

  ModelTreeListener(String rootName) {
    this.rootName = rootName;
  }
}
