/*
 * Table cell renderer that draws a VCS action cell as a one-item combo box holding the row's
 * current actions text, coloured for selection, so the cell looks like the editor.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.ui.table.TableSorter;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VCSActionCellRenderer
  implements TableCellRenderer
{
  private VCSProjectBrowserTableModel tableModel;
  private TableSorter sorter;

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column)
  {
    // The value argument is not used; the data comes from the model row found through the sorter's
    // unsorted index, as in VCSActionCellEditor.
    VCSFileActions currentActions = tableModel.getElementAt(sorter.getUnsortedRowIndex(row)).getStatus().getVCSFileActions();
    // A new combo box is built on every call rather than reused.
    JComboBox cell = new JComboBox();
    cell.setFont(table.getFont());
    if (isSelected) {
      cell.setBackground(table.getSelectionBackground());
      cell.setForeground(table.getSelectionForeground());
    }
    else {
      cell.setBackground(table.getBackground());
      cell.setForeground(table.getForeground());
    }
    cell.addItem(currentActions.toString());
    cell.setToolTipText(currentActions.getTooltipText());
    return cell;
  }

  public VCSActionCellRenderer(TableSorter sorter, VCSProjectBrowserTableModel tableModel)
  {
    this.sorter = sorter;
    this.tableModel = tableModel;
  }
}
