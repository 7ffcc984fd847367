package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.jb.JbProperty;
import com.borland.jbuilder.cmt.jb.JbPropertyState;

import java.beans.PropertyVetoException;

/**
 * A property of a column shown by the column designer. The value is set on the live column and
 * written to the source through the declared subcomponent's own property state; a dynamic
 * column is declared (made persistent) when one of its properties is changed.
 */
public class DmPropertyState extends JbPropertyState {

  DmColumnNode columnNode;

  DmPropertyState(DmEmbeddedSubcomponent subcomponent, JbProperty property, DmColumnNode columnNode) {
    super(subcomponent, property);
    this.columnNode = columnNode;
  }

  /** The state of the same property on the column's declared subcomponent, or null. */
  CmtPropertyState declaredState() {
    if (columnNode == null || columnNode.columnSubcomponent == null)
      return null;
    return columnNode.columnSubcomponent.getPropertyState(getProperty().getName());
  }

  /** The declared state, after declaring a dynamic column and adding it to the columns call. */
  CmtPropertyState writeState() {
    // True from declare() means the column was just made persistent, so the data set's columns
    // call must list it before the write.
    if (columnNode != null && columnNode.declare())
      ((DmColumnDesignerNode) columnNode.getParent()).updateColumnsCall();
    return declaredState();
  }

  public void setValue(Object value) throws PropertyVetoException {
    // With a declared subcomponent the value goes through its state, so the change reaches the
    // source.
    CmtPropertyState declared = writeState();
    if (declared != null) {
      declared.setValue(value);
      // the declared subcomponent's live column is the node's column, so only the display follows
      firePropertyChange(null, value);
    }
    else
      super.setValue(value, true);
    // Runs after either write path.
    if (columnNode != null)
      columnNode.notifyChanged();
  }

  public void setValueText(String text) {
    CmtPropertyState declared = writeState();
    if (declared != null) {
      declared.setValueText(text);
      // The event carries getValue() after the write, since the declared state parsed the text.
      firePropertyChange(null, getValue());
    }
    else
      super.setValueText(text);
    if (columnNode != null)
      columnNode.notifyChanged();
  }

  public void reset() {
    // Reset never declares a dynamic column; it resets only what is already declared.
    CmtPropertyState declared = declaredState();
    if (declared != null)
      declared.reset();
    else
      super.reset();
  }
}
