/*
 * Adapts a DataExpress Column as a subcomponent, so the column can be found and named like any
 * other subcomponent. The column itself is the live instance. Its name always comes from the
 * column, and calls that set name, scope or live class change nothing.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;

/**
 * Readonly subcomponent wrapping a column.  Its name is the column name, and
 * its setters for name, scope and live class are ignored.
 *
 */
final class DMColumnSubcomponent extends JbSubcomponent {

  Column column;

  DMColumnSubcomponent(DMColumnArgument argument, Column column) {
    // Both constructors pass a null third argument and the same trailing 1 that getScope reports.
    super((JbComponent) argument.getComponent(), (JbComponent) argument.getColumnComponent(), null, (JbMethod) argument.getInitMethod(), 1);
    setLiveInstance(column);
  }

  DMColumnSubcomponent(DMColumn dmColumn, Column column) {
    super((JbComponent) dmColumn.getComponent(), (JbComponent) dmColumn.getColumnComponent(), null, (JbMethod) dmColumn.getInitMethod(), 1);
    setLiveInstance(column);
  }

  public void setLiveInstance(Object object) {
    super.setLiveInstance(object);
    // The superclass stores the object first, so a non-Column argument is recorded there before
    // this cast throws ClassCastException.
    column = (Column) object;
  }

  public Object getLiveInstance() {
    return column;
  }

  public void setLiveClass(String liveClass) {
  }

  public int getScope() {
    return 1;
  }

  public void setScope(int scope) {
  }

  public void setName(String name) {
  }

  public String getName() {
    Column column = (Column) getLiveInstance();
    // Yields an empty string rather than null when no column is held.
    return (column != null) ? column.getColumnName() : "";
  }

  public void releaseLiveInstance() {
  }
}
