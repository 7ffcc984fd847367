/*
 * Gives an ITableRef a display string for lists, built from its table names, with string 11 as the
 * fallback.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.bes;

import com.borland.enterprise.xml.api.ITableRef;

/**
 * Wrapper class allowing an ITableRef to be displayed in UI elements
 */
public class ITableRefWrapper {
  private ITableRef tableRef;

  public String toString() {
    String rVal = BesStrings.getString(11);
    if (tableRef != null) {
      // Left EMP and right DEPT give "EMP-DEPT". A null left name with right DEPT gives string 11
      // followed directly by DEPT.
      if (tableRef.getLeftTableName() != null) rVal = tableRef.getLeftTableName() + "-";
      if (tableRef.getRightTableName() != null) rVal += tableRef.getRightTableName();
    }
    return rVal;
  }

  public ITableRef getITableRef() {
    return tableRef;
  }

  public ITableRefWrapper(ITableRef tableRef) {
    this.tableRef = tableRef;
  }
}
