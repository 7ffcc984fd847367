package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnDesigner;
import com.borland.dx.dataset.ReadRow;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.jot.JotMethodCall;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;

/**
 * A data set or parameter row: its children are its columns. The columns the source declares
 * are passed to the data set in one generated call, setColumns(new Column[] {...}), kept in step
 * with the children by updateColumnsCall.
 */
public class DmColumnDesignerNode extends DmDesignerNode {

  /** the setColumns call of the source, if any */
  JotMethodCall setColumnsCall;

  DmColumnDesignerNode(DefaultTreeModel treeModel, CmtSubcomponent source) {
    super(treeModel, source);
    designable = true;
  }

  /** A new node for a parameter row (or other column holder), last under parent. */
  static DmDesignerNode addNode(DmDesignerNode parent, DefaultTreeModel tree, CmtSubcomponent source) {
    DmColumnDesignerNode node = new DmColumnDesignerNode(tree, source);
    tree.insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }

  /** The node whose subcomponent has the given name, at or below root. */
  static DmDesignerNode findNodeByName(String name, DmDesignerNode root, NodeMatcher matcher) {
    if (root != null && matcher.isTrue(root, name))
      return root;
    // root itself is tested first, and findChild then searches below it.
    return findChild(name, root, matcher, matcher);
  }

  void setSetColumnsCall(JotMethodCall call) {
    setColumnsCall = call;
  }

  /** The live data set or row, as a column holder. */
  ColumnDesigner getColumnDesigner() {
    Object live = (subcomponent == null) ? null : subcomponent.getLiveInstance();
    // Null when there is no subcomponent or its live instance is not a ColumnDesigner.
    return (live instanceof ColumnDesigner) ? (ColumnDesigner) live : null;
  }

  /** The live columns. */
  Column[] getLiveColumns() {
    Object live = (subcomponent == null) ? null : subcomponent.getLiveInstance();
    if (live instanceof ReadRow) {
      try {
        // If getColumns fails, an empty array is returned, so callers never get null.
        return ((ReadRow) live).getColumns();
      }
      catch (Exception ex) {
      }
    }
    return new Column[0];
  }

  /** Adds a node for each live column that has none yet (columns the data set found itself). */
  void syncColumns() {
    Column[] columns = getLiveColumns();
    DmDesignerModel dm = getDesignerModel();
    // Without a graph no node can be inserted, so nothing is added.
    if (dm == null || dm.getGraph() == null)
      return;
    for (int i = 0; i < columns.length; i++) {
      // A column that already has a node, matched by identity or by name ignoring case, is
      // skipped, so repeated calls add no duplicates.
      if (columns[i] == null || DmColumnNode.findNodeByColumn(columns[i], this, new ColumnNameMatcher()) != null)
        continue;
      DmColumnNode node = new DmColumnNode(dm.getGraph(), new DmColumnSubcomponent(columns[i], this));
      node.designerModel = dm;
      // New nodes go after all existing children.
      dm.getGraph().insertNodeInto(node, this, getChildCount());
    }
  }

  /**
   * Writes the setColumns call again from the declared columns under this node, in their order;
   * with no declared column the call goes.
   */
  void updateColumnsCall() {
    DmDesignerModel dm = getDesignerModel();
    CmtMethodSource init = (dm == null) ? null : dm.getMethodSource();
    if (init == null || subcomponent == null)
      return;
    CmtMethodCall[] calls = init.getMethodCalls(subcomponent, "setColumns");
    // Every existing setColumns call goes first, so at most one remains afterwards.
    for (int i = 0; calls != null && i < calls.length; i++)
      init.removeMethodCall(calls[i]);
    setColumnsCall = null;

    StringBuffer names = new StringBuffer();
    for (Enumeration e = children(); e.hasMoreElements(); ) {
      Object child = e.nextElement();
      // Dynamic columns, with no columnSubcomponent, are left out of the call.
      if (child instanceof DmColumnNode && ((DmColumnNode) child).columnSubcomponent != null) {
        if (names.length() > 0)
          names.append(", ");
        names.append(((DmColumnNode) child).columnSubcomponent.getName());
      }
    }
    // With no declared column the call stays removed and setColumnsCall stays null.
    if (names.length() == 0)
      return;
    CmtComponentSource source = subcomponent.getOuterComponent();
    if (source != null && source.getSourceFile() != null)
      source.getSourceFile().addImport("com.borland.dx.dataset.*");
    CmtMethodCall call = init.addMethodCall(null, false, false, subcomponent, "setColumns");
    // For declared children column1 and column2 this gives setColumns(new Column[] {column1,
    // column2}).
    call.addArgument(null, false, "new Column[] {" + names + "}");
    setColumnsCall = call.getJotMethodCall();
  }

  /**
   * Before the node goes: its setColumns call and the declarations of its columns go from the
   * source.
   */
  void removeMethodSource() {
    DmDesignerModel dm = getDesignerModel();
    CmtMethodSource init = (dm == null) ? null : dm.getMethodSource();
    if (init != null && subcomponent != null) {
      CmtMethodCall[] calls = init.getMethodCalls(subcomponent, "setColumns");
      for (int i = 0; calls != null && i < calls.length; i++)
        init.removeMethodCall(calls[i]);
    }
    // Cleared even when no call could be removed.
    setColumnsCall = null;
    if (dm == null || dm.source == null)
      return;
    for (Enumeration e = children(); e.hasMoreElements(); ) {
      Object child = e.nextElement();
      if (child instanceof DmColumnNode && ((DmColumnNode) child).columnSubcomponent != null) {
        // Clearing columnSubcomponent makes the node dynamic: isPersistent is false afterwards.
        dm.source.removeSubcomponent(((DmColumnNode) child).columnSubcomponent);
        ((DmColumnNode) child).columnSubcomponent = null;
      }
    }
  }
}
