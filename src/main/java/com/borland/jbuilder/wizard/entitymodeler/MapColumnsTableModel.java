/*
 * A DB table model over a table model's available map-columns view, with the first column
 * read-only when that table model reports isOneInRelationship.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.dbswing.DBTableModel;
import com.borland.dx.dataset.DataSet;

class MapColumnsTableModel extends DBTableModel {

  boolean keyEditable = true;
  TableModel tableModel;

  public boolean isCellEditable(int row, int col) {
    if ((col == 0) && (!keyEditable)) {
      return false;
    }
    return super.isCellEditable(row, col);
  }

  MapColumnsTableModel(TableModel tableModel) {
    this.tableModel = tableModel;
    if (tableModel != null) keyEditable = ! tableModel.isOneInRelationship();
    DataSet ds = (tableModel == null) ? null : tableModel.getAvailMapColumnsView();
    // An open view is refiltered and a closed one is opened; any exception is swallowed, and the
    // view is bound whether or not this succeeded.
    if (ds != null) {
      try {
      if (ds.isOpen())
        ds.refilter();
      else
        ds.open();
      }
      catch(Exception ex) {
      }
    }
    setDataSet(ds);
  }
}
