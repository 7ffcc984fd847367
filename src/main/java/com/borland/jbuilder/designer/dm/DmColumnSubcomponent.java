package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbProperty;
import com.borland.jbuilder.cmt.jb.JbPropertyState;

/**
 * A column of a data set or parameter row, shown in the structure tree and the column designer
 * whether or not the source declares it. Its live instance is the column itself.
 */
public class DmColumnSubcomponent extends DmEmbeddedSubcomponent {

  /** the column */
  Object column;

  /**
   * The column's node. Its data set's node, the designer node of an embedded subcomponent, gives
   * scope, init method and outer component; the column's node gives its component and states.
   */
  DmColumnNode node;

  public DmColumnSubcomponent(Column column, DmDesignerNode parent) {
    // parent must already have a designer model; a null one throws NullPointerException here.
    super((JbComponent) parent.getDesignerModel().getColumnComponent(), column, parent);
    this.column = column;
    setLiveInstance(column);
  }

  protected JbPropertyState newPropertyState(JbProperty property) {
    // node is null until the DmColumnNode constructor sets it; this and getComponent must not be
    // called before then.
    return node.newPropertyState(property, this);
  }

  public CmtComponent getComponent() {
    return node.findComponent();
  }

  Column getColumn() {
    return (Column) column;
  }

  /** A persistent column keeps its definition when the data set reads its metadata. */
  void setPersist(boolean persist) {
    ((Column) column).setPersist(persist);
  }

  public String toString() {
    Column c = (Column) column;
    return (c == null || c.getColumnName() == null) ? ResourceStrings.getText(34) : c.getColumnName();
  }
}
