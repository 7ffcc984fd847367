package com.borland.primetime.ui.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table that shows its model through a TableSorter, sorted by a click on a column header. The
 * table's own model is the sorter; tableModel is the model given, whose row numbers the sorter
 * maps back to (getTableSorter().getUnsortedRowIndex).
 */
public class JSortedTable extends JTable {
  protected TableModel tableModel;
  protected TableSorter tableSorter;

  public TableSorter getTableSorter() {
    return tableSorter;
  }

  public JSortedTable(TableModel model) {
    tableModel = model;
    tableSorter = new TableSorter(model);
    setModel(tableSorter);
    // Header clicks sort; the sorter adds this listener only once per table.
    tableSorter.addMouseListenerToHeaderInTable(this);
  }
}
