package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.jb.JbComponent;

/**
 * A column of a data set or parameter row, shown in the structure tree and the column designer
 * whether or not the source declares it. Its live instance is the column itself.
 */
public class DmColumnSubcomponent extends DmEmbeddedSubcomponent {

  /** the column */
  Object column;

  public DmColumnSubcomponent(Column column, DmDesignerNode parent) {
    super((JbComponent) parent.getDesignerModel().getColumnComponent(), column, parent);
    this.column = column;
    setLiveInstance(column);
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
