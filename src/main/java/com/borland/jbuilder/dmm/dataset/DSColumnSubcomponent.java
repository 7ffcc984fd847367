/*
 * Adapts a data-set column to the subcomponent interface. The init method, outer component and
 * type come from the wrapped DSColumn, and the display name comes from the live Column. Scope is
 * fixed at 1, and the scope, name and live-class setters ignore their arguments, so those values
 * change only through the DSColumn or the live column.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.jot.JotClass;

final class DSColumnSubcomponent extends JbSubcomponent {
  DSDescription description;
  DSColumn column;
  Column liveColumn;

  public void releaseLiveInstance() {}
  /**
   * The superclass is updated before the cast, so a non-Column argument throws ClassCastException
   * after the superclass has already recorded it.
   */
  public void setLiveInstance(Object liveInstance) { 
    super.setLiveInstance(liveInstance); 
    this.liveColumn = (Column)liveInstance;
  }
  public Object getLiveInstance() { return liveColumn; }
  public void setScope(int scope) { }
  public int getScope() { return 1; }
  public CmtMethodSource getInitMethod() { return column.getInitMethod(); }
  public CmtComponentSource getOuterComponent() { return column.getOuterSource(); }
  public void setLiveClass(String liveClass) { }
  public JotClass getLiveClass() { return column.getComponentType(); }
  public void setName(String name) {  }
  /**
   * An empty string stands in for the name while no live column is attached.
   */
  public String getName() {
    Column col = (Column)getLiveInstance();
    return (col != null) ? col.getColumnName() : "";
  }

  /**
   * The column's outer source, component and init method must be Jb types; otherwise a cast throws
   * before any field is set.
   */
  DSColumnSubcomponent(DSColumn column, Column liveColumn) {
    super((JbComponent) column.getOuterSource(), (JbComponent) column.getComponent(), 
          null, (JbMethod) column.getInitMethod(), 1);
    this.column = column;
    // This runs after the column is stored, so the getters that delegate to column work as soon as
    // construction ends.
    setLiveInstance(liveColumn);
    this.description = description;
  }
  
}
