/*
 * Holds the watches as a flat list of descriptor and cached variable pairs and builds the watch
 * tree from it lazily. The root's createNodes turns each pair into a WatchTreeNode, evaluating
 * against the tracker's current process when needed. Child index k of the root maps to list slots
 * 2k and 2k+1; renameWatch and editWatch rely on this mapping. markDirty drops cached values so
 * the next build evaluates them again. Changes that alter the set of watches rebuild the model.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ui.LazyTreeNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class WatchTreeModel extends DebugSaveTreeModel {
  private DebugJavaProcessTracker tracker;
  private JBProject project;
  private boolean dirty;
  /**
   * Even slots hold WatchDescriptor objects and odd slots hold each watch's Variable, which may be
   * null until evaluated.
   */
  private ArrayList watchList;

  public void addFromArray(String[] saveStrings) {
    if (saveStrings != null) {
      for(int i = 0; i < saveStrings.length; ++i) {
        ArrayList list = DebugSaveTreeNode.parseSaveString(saveStrings[i]);
        if (list.size() > 0) {
          WatchDescriptor.createFromString((String[])list.toArray(new String[list.size()]), this);
        }
      }
    }

  }

  /**
   * Takes the descriptor at each even index and skips descriptors whose save string is null, so
   * later strings move forward. For example, six entries whose middle descriptor has an empty
   * expression give [s0, s2, null].
   */
  public String[] toArray(List list) {
    int numElements = list.size();
    String[] result = new String[numElements / 2];
    int iF = 0;

    for(int i = 0; i < numElements; i += 2) {
      String saveString = ((WatchDescriptor)list.get(i)).createSaveString();
      if (saveString != null) {
        ++iF;
        result[iF - 1] = saveString;
      }
    }

    return result;
  }

  public void setProject(JBProject newProject) {
    this.project = newProject;
  }

  public JBProject getProject() {
    return this.project;
  }

  public DebugJavaProcessTracker getTracker() {
    return this.tracker;
  }

  public void setTracker(DebugJavaProcessTracker newTracker) {
    this.tracker = newTracker;
  }

  public List getWatchList() {
    return this.watchList;
  }

  /**
   * Runs once per clean period: addWatch clears the flag again. Cached values are set to null,
   * except WatchReferenceVariable ones; for example [d0, v0, d1, ref1] becomes [d0, null, d1,
   * ref1], so reference watches keep their object.
   */
  public void markDirty() {
    if (!this.dirty) {
      this.dirty = true;
      int size = this.watchList.size() / 2;

      for(int i = 0; i < size; ++i) {
        Variable var = (Variable)this.watchList.get(i * 2 + 1);
        if (var != null && !(var instanceof WatchReferenceVariable)) {
          this.watchList.set(i * 2 + 1, null);
        }
      }
    }

  }

  public void clearWatches() {
    this.watchList.clear();
    this.rebuildModel();
  }

  public void addWatchUsingTool(Component owner) {
    AddWatchDialog.showAddWatchDialog(owner, "", DebugJavaProcessTracker.getCurrent());
  }

  public void renameWatch(WatchTreeNode node, String desc) {
    // The node's position among the root's children is its pair index, because createNodes builds
    // one child per pair in list order.
    int idx = this.root.getIndex(node);
    if (idx != -1) {
      WatchDescriptor descriptor = (WatchDescriptor)this.watchList.get(idx * 2);
      descriptor.setDescription(desc);
      this.watchList.set(idx * 2, descriptor);
      TreeNode child = this.root.getChildAt(idx);
      if (child instanceof WatchTreeNode) {
        WatchTreeNode wtn = (WatchTreeNode)child;
        wtn.setDescriptor(descriptor);
      }
    }

  }

  public void editWatch(WatchTreeNode node, String expr) {
    int idx = this.root.getIndex(node);
    if (idx != -1) {
      WatchDescriptor descriptor = (WatchDescriptor)this.watchList.get(idx * 2);
      descriptor.setExpression(expr);
      this.watchList.set(idx * 2, descriptor);
      TreeNode child = this.root.getChildAt(idx);
      if (child instanceof WatchTreeNode) {
        WatchTreeNode wtn = (WatchTreeNode)child;
        wtn.setDescriptor(descriptor);
        // Re-evaluation uses the tracker's process, so a tracker must be set first.
        wtn.reEvaluate(this.tracker.getDebugJavaProcess());
      }
    }

  }

  /**
   * indexOf finds the descriptor's slot; WatchDescriptor declares no equals, so the match is by
   * identity. Removing twice at the same index drops the descriptor and then the variable that
   * moved into its place.
   */
  public void removeWatch(WatchDescriptor  wd) {
    int idx = this.watchList.indexOf(wd);
    if (idx != -1) {
      this.watchList.remove(idx);
      this.watchList.remove(idx);
      this.rebuildModel();
    }

  }

  public void addWatch(WatchDescriptor descriptor, Variable variable) {
    this.watchList.add(descriptor);
    this.watchList.add(variable);
    // Adding a watch resets the dirty flag, so the next markDirty call clears cached values again.
    this.dirty = false;
  }

  public WatchTreeModel(JBProject proj) {
    super(new LazyTreeNode());
    this.dirty = false;
    this.tracker = null;
    this.watchList = new ArrayList();
    final WatchTreeModel treeModel = this;
    this.setRoot(new LazyTreeNode() {
      private final WatchTreeModel model;
      public TreeNode[] createNodes() {
        int size;
        TreeNode[] result;
        if ((size = treeModel.watchList.size()) == 0) {
          result = EMPTY_NODES;
        } else {
          // A non-empty list needs the tracker set before the root builds its children; the
          // tracker starts as null.
          DebugJavaProcess process = this.model.tracker.getDebugJavaProcess();
          TreeNode[] nodes = new TreeNode[size / 2];

          for(int i = 0; i < nodes.length; ++i) {
            WatchDescriptor descriptor = (WatchDescriptor)this.model.watchList.get(i * 2);
            Variable variable = (Variable)this.model.watchList.get(i * 2 + 1);
            nodes[i] = new WatchTreeNode(descriptor, variable, process);
            // When a reference watch has no cached value, the node's freshly evaluated variable is
            // stored back, but only if it is a WatchReferenceVariable. That keeps the same object
            // across rebuilds.
            if (variable == null && descriptor.isReferenceWatch()) {
              WatchTreeNode node = (WatchTreeNode)nodes[i];
              variable = node.getVariable();
              if (variable instanceof WatchReferenceVariable) {
                this.model.watchList.set(i * 2 + 1, variable);
              }
            }
          }

          result = nodes;
        }

        return result;
      }

      {
        this.model = treeModel;
      }
    });
    this.project = proj;
  }
}
