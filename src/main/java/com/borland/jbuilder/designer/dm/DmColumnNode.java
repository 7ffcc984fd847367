package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbProperty;

import javax.swing.tree.DefaultTreeModel;

/**
 * A column under a data set or parameter row node. Its subcomponent is a DmColumnSubcomponent
 * around the live column; when the source declares the column, columnSubcomponent is that
 * declaration.
 */
public class DmColumnNode extends DmDesignerNode {

  /** the subcomponent of the source that declares the column, or null for a dynamic column */
  CmtSubcomponent columnSubcomponent;

  /** a column added in the designer that the source does not hold yet */
  boolean pendingInsert;

  DmColumnNode(DefaultTreeModel treeModel, DmColumnSubcomponent column) {
    super(treeModel, column, column.toString());
    // The back link lets the subcomponent reach this node for its component and property states.
    column.node = this;
    // A column is always a leaf.
    setAllowsChildren(false);
    designable = true;
  }

  Column getColumn() {
    return (subcomponent instanceof DmColumnSubcomponent) ? ((DmColumnSubcomponent) subcomponent).getColumn() : null;
  }

  /** The source declares this column: its settings are written through that declaration. */
  void attachSubcomponent(CmtSubcomponent declared) {
    columnSubcomponent = declared;
    pendingInsert = false;
    Column column = getColumn();
    // Persisting keeps the declared column's definition when the data set reads its metadata.
    if (column != null)
      column.setPersist(true);
  }

  /**
   * Declares a dynamic column in the source, with its name, caption, type, precision and scale;
   * false when it stays dynamic.
   */
  boolean declare() {
    DmDesignerModel dm = getDesignerModel();
    Column column = getColumn();
    // Returns false with nothing written when the column is already declared, has no live column,
    // or has no model.
    if (isPersistent() || column == null || dm == null)
      return false;
    // If the source adds no subcomponent, the method returns false and the column stays dynamic.
    CmtSubcomponent declared = dm.source.addSubcomponent(DmDesignerModel.columnClassName, null, 1);
    if (declared == null)
      return false;
    DmDataSetView.setProperty(declared, "columnName", column.getColumnName());
    // The caption is written only when it is non-null and differs from the column name.
    if (column.getCaption() != null && !column.getCaption().equals(column.getColumnName()))
      DmDataSetView.setProperty(declared, "caption", column.getCaption());
    DmDataSetView.setProperty(declared, "dataType", new Integer(column.getDataType()));
    // A precision or scale of 0 is not written.
    if (column.getPrecision() != 0)
      DmDataSetView.setProperty(declared, "precision", new Integer(column.getPrecision()));
    if (column.getScale() != 0)
      DmDataSetView.setProperty(declared, "scale", new Integer(column.getScale()));
    // the node keeps the data set's own column; the declaration describes it
    declared.setLiveInstance(column);
    attachSubcomponent(declared);
    return true;
  }

  boolean isPersistent() {
    return columnSubcomponent != null;
  }

  /** The column node of a column (or column name) among the children of parent, or deeper. */
  static DmDesignerNode findNodeByColumn(Object column, DmDesignerNode parent, NodeMatcher matcher) {
    return findChild(column, parent, matcher, matcher);
  }

  DmPropertyState newPropertyState(CmtProperty property, DmEmbeddedSubcomponent sub) {
    // A property that is not a JbProperty gets no state.
    return (property instanceof JbProperty) ? new DmPropertyState(sub, (JbProperty) property, this) : null;
  }

  CmtComponent findComponent() {
    DmDesignerModel model = getDesignerModel();
    return (model == null) ? null : model.getColumnComponent();
  }

  /** A column can always go, unless the source is read-only. */
  boolean isLocked() {
    DmDesignerNode parent = (DmDesignerNode) getParent();
    // A column with no parent is never locked.
    return parent != null && parent.isLocked();
  }

  String getDescription() {
    Column column = getColumn();
    return (column == null) ? null : column.getColumnName();
  }

  public String toString() {
    Column column = getColumn();
    return (column == null || column.getColumnName() == null) ? ResourceStrings.getText(34) : column.getColumnName();
  }
}
