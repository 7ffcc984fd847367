/*
 * Table cell editor that is itself the combo box. For each edited row it looks up the file's VCS
 * actions through the sorter's unsorted index, fills the combo with their descriptions and selects
 * the current one. The chosen index, as an Integer, is the edited value. Any selection action ends
 * editing at once, and editing listeners are kept in a Swing EventListenerList.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.ui.table.TableSorter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Combo box cell editor for choosing the VCS action of a file row.
 */
public class VCSActionCellEditor
  extends JComboBox
  implements TableCellEditor
{
  private VCSProjectBrowserTableModel tableModel;
  private TableSorter sorter;

  /**
   * The current action properties for the currently selected action.
   */
  private VCSFileActions currentActions;

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column)
  {
    setFont(table.getFont());
    setBackground(table.getBackground());
    // row is a view index; mapping it through the sorter picks the right file when the table is
    // sorted.
    currentActions = tableModel.getElementAt(sorter.getUnsortedRowIndex(row)).getStatus().getVCSFileActions();

    // Rebuilt for every edit, since each row may offer a different set of actions.
    removeAllItems();

    for (int i = 0; i < currentActions.getDescriptions().length; i++) {
      addItem(currentActions.getDescriptions()[i]);
    }

    // Starts on the row's current action, so stopping without a change returns the same index.
    setSelectedIndex(currentActions.getCurrentAction());
    // The border is removed so the combo fits inside the cell.
    LookAndFeel.uninstallBorder(this);

    setToolTipText(currentActions.getTooltipText());
    return this;
  }

  public Object getCellEditorValue()
  {
    // Returns the list position, not the description text; e.g. picking the third entry yields 2.
    return new Integer(getSelectedIndex());
  }

  public boolean isCellEditable(EventObject e)
  {
    return true;
  }

  public boolean shouldSelectCell(EventObject e)
  {
    return true;
  }

  protected ChangeEvent changeEvent = new ChangeEvent(this);
  protected EventListenerList listenerList =
    new EventListenerList();

  public void removeCellEditorListener(CellEditorListener l)
  {
    listenerList.remove(CellEditorListener.class, l);
  }

  protected void fireEditingCanceled()
  {
    Object[] listeners = listenerList.getListenerList();
    // The listener list holds alternating class and listener entries, so a matching class at i
    // means the listener sits at i+1.
    for (int i = 0; i < listeners.length; ++i) {
      if (listeners[i] == CellEditorListener.class) {
        ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
      }
    }
  }

  protected void fireEditingStopped()
  {
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; ++i) {
      if (listeners[i] == CellEditorListener.class) {
        ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
      }
    }
  }

  public boolean stopCellEditing()
  {
    fireEditingStopped();
    return true;
  }

  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }

  public void addCellEditorListener(CellEditorListener l)
  {
    listenerList.add(CellEditorListener.class, l);
  }

  public VCSActionCellEditor(TableSorter sorter, final VCSProjectBrowserTableModel tableModel)
  {
    this.sorter = sorter;
    this.tableModel = tableModel;
    // Picking an item ends editing right away, so the table takes the value without waiting for
    // focus to leave the cell.
    addActionListener(new ActionListener() {
      private final VCSActionCellEditor editor = VCSActionCellEditor.this;
      public void actionPerformed(ActionEvent e)
      {
        editor.fireEditingStopped();
      }
    });
  }
}
