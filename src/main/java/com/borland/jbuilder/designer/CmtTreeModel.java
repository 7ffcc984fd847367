package com.borland.jbuilder.designer;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * The model of the subcomponents no other model of the component takes: a flat list under one
 * root node (see DefaultDesigner).
 */
class CmtTreeModel implements CmtModel {
  CmtComponentSource source;
  String name;
  DefaultTreeModel graph;

  /** name null gives the default designer's model name */
  CmtTreeModel(CmtComponentSource source, String name) {
    this.source = source;
    this.name = name != null ? name : DefaultDesigner.MODEL_NAME;
  }

  public void remove(CmtModelNode node) {
    CmtSubcomponent sub = node.getSubcomponent();
    // A node already detached is not removed again. The subcomponent leaves the source only when
    // the source is its outer component.
    if (node.getParent() != null) {
      graph.removeNodeFromParent((MutableTreeNode) node);
    }
    if (sub != null && sub.getOuterComponent() == source) {
      source.removeSubcomponent(sub);
    }
  }

  public CmtModelNode move(CmtModelNode parent, CmtModelNode child, CmtModelNode afterChild) {
    // The list has one level; a node only changes its place among the others.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) graph.getRoot();
    // The child is removed before the index is taken. With A, B, C, moving A after C leaves B, C,
    // so C is at 1 and A goes in at 2, giving B, C, A. An afterChild not under the root puts the
    // child last; parent is not used.
    graph.removeNodeFromParent((MutableTreeNode) child);
    int index = afterChild != null && afterChild.getParent() == root ? root.getIndex(afterChild) + 1 : root.getChildCount();
    graph.insertNodeInto((MutableTreeNode) child, root, index);
    return child;
  }

  /**
   * Adds subcomponent (a new subcomponent of class kind when null) to the list.
   */
  public CmtModelNode add(CmtModelNode parent, String kind, CmtModelNode child, CmtSubcomponent subcomponent) {
    if (subcomponent == null) {
      subcomponent = source.addSubcomponent(kind, null, 1);
      // When the source creates no subcomponent, nothing is added and null is returned.
      if (subcomponent == null) {
        return null;
      }
    }
    ModelTreeNode node = new ModelTreeNode(this, subcomponent);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) graph.getRoot();
    graph.insertNodeInto(node, root, root.getChildCount());
    return node;
  }

  public void close() {
    // After close, getRoot answers null and isSubcomponentOwned answers false.
    graph = null;
  }

  public CmtModelNode[] getChildren(CmtModelNode node) {
    CmtModelNode[] children = new CmtModelNode[node.getChildCount()];
    for (int i = 0; i < children.length; i++) {
      children[i] = (CmtModelNode) node.getChildAt(i);
    }
    return children;
  }

  public CmtModelNode getRoot() {
    return graph != null ? (CmtModelNode) graph.getRoot() : null;
  }

  public boolean isSubcomponentOwned(CmtSubcomponent subcomponent) {
    if (graph == null) {
      return false;
    }
    for (Enumeration e = ((DefaultMutableTreeNode) graph.getRoot()).children(); e.hasMoreElements(); ) {
      // Subcomponents are compared by identity, not equals.
      if (((ModelTreeNode) e.nextElement()).subcomponent == subcomponent) {
        return true;
      }
    }
    return false;
  }

  public boolean isMultiInstance() {
    return false;
  }

  public String getName() {
    return name;
  }

  public CmtComponent getComponent() {
    return source;
  }

  public DefaultTreeModel getGraph() {
    return graph;
  }
}
