/*
 * Sortable table over a RevTableModel whose revision-number and Integer location columns get their
 * own renderers, and whose column widths come from rendering the model's sample long values.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.AbstractRevisionNumber;
import com.borland.primetime.ui.table.JSortedTable;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

public class RevTable extends JSortedTable {

  public void updateUI() {
    super.updateUI();
    getTableHeader().updateUI();
  }

  public RevTableModel getTableModel() {
    return (RevTableModel)tableModel;
  }

  public void initColumnSizes() {
    Component comp = null;
    // longValues needs an entry for each column, since i runs up to getColumnCount minus one.
    Object [] longValues = ((RevTableModel)tableModel).longValues;
    TableCellRenderer cellRenderer;

    for (int i=0;i<tableModel.getColumnCount();i++) {
      cellRenderer = this.getDefaultRenderer(tableModel.getColumnClass(i));
      comp = cellRenderer.getTableCellRendererComponent(
        this,longValues[i],false,false, 0, i);
      this.getColumnModel().getColumn(i).setPreferredWidth(comp.getPreferredSize().width);

      // Pad the location icon column by one pixel and fix its width
      if (comp instanceof RevLocationCellRenderer) {
        this.getColumnModel().getColumn(i).setPreferredWidth(comp.getPreferredSize().width+1);
        this.getColumnModel().getColumn(i).setMaxWidth(comp.getPreferredSize().width+1);
      }
    }
  }

  public RevTable() {
    this(SIZE_LARGE);
  }

  public RevTable(int tableType) {
    super(new RevTableModel(tableType));
    // The renderers are installed before initColumnSizes so that its getDefaultRenderer lookups
    // find them.
    setDefaultRenderer(AbstractRevisionNumber.class, new RevisionNumberCellRenderer());
    setDefaultRenderer(Integer.class,new RevLocationCellRenderer());
    initColumnSizes();
  }
  public static final int SIZE_SMALL = 0;
  public static final int SIZE_MEDIUM = 1;
  public static final int SIZE_LARGE = 2;
}
