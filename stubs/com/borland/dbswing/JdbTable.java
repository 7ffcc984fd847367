// Stand-in for com.borland.dbswing.JdbTable of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// a table showing (and editing) the rows of a DataSet.
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;
import javax.swing.JTable;

public class JdbTable extends JTable {
  private boolean rowHeaderVisible = true;
  private boolean popupMenuEnabled = true;

  public JdbTable() {
    super(new DBTableModel());
  }

  public DataSet getDataSet() {
    return getModel() instanceof DBTableModel ? ((DBTableModel) getModel()).getDataSet() : null;
  }

  public void setDataSet(DataSet dataSet) {
    if (getModel() instanceof DBTableModel) ((DBTableModel) getModel()).setDataSet(dataSet);
    else setModel(new DBTableModel(dataSet));
  }

  /**
   * Only stored; dbSwing's table also shows the row header.
   */
  public boolean isRowHeaderVisible() { return rowHeaderVisible; }
  public void setRowHeaderVisible(boolean b) { rowHeaderVisible = b; }
  public boolean isPopupMenuEnabled() { return popupMenuEnabled; }
  public void setPopupMenuEnabled(boolean b) { popupMenuEnabled = b; }
}
