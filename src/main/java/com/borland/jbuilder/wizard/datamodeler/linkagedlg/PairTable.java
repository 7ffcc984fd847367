package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table that records the cell being edited in its panel before editing starts.
 */
class PairTable extends JTable
{
    /**
     * The panel's row, column and pending flag are written before the superclass call, so the
     * panel already holds them while the editor is prepared.
     */
    public boolean editCellAt(int row, int column, EventObject e)
    {
    // remember which cell is being edited
      panel.selectedRow = row;
      panel.selectedColumn = column;
      panel.pendingEdit = true;
    // this column is prepared by the panel before its editor starts
      if (column == LinkageGridPanel.detailColumnIndex)
      {
        panel.updateDetailColumnFilter();
        // set the flag again after preparing
        panel.pendingEdit = true;
      }


      // The flags stay set even when the superclass refuses to edit the cell.
      return super.editCellAt(row, column, e);
    }
          
  PairTable(LinkageGridPanel paramPanel, TableModel model)
  {
    super(model);
    this.panel = paramPanel;


  }

  private final LinkageGridPanel panel;
}
