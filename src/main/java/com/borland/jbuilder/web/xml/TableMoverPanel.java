/*
 * A JTable inside a mover panel whose top, up, down, bottom, add and remove actions delegate to an
 * ActionModel. After each action the table reselects rows and refreshes the button states. Every
 * model change marks the owning EditorPanel dirty. setTable must be called before any action or
 * model access, since editor and actionModel stay null until then.
 */
package com.borland.jbuilder.web.xml;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableMoverPanel extends MoverPanel implements TableModelListener
{
	/**
	 * The table model, plus the row operations the buttons invoke. Each move operation receives
	 * the currently selected row indices.
	 */
	public interface ActionModel extends TableModel
	{
		void fireTableDataChanged();

		void moveBottom(int[] selectedRows);

		void moveDown(int[] selectedRows);

		void moveUp(int[] selectedRows);

		void moveTop(int[] selectedRows);

		void removeRows(int[] selectedRows);

		void addRow();
	}

	EditorPanel editor;
	ActionModel actionModel;
	JTable table = new JTable();

	/**
	 * Firing a data change before reselecting refreshes the view, and the listed indices are then
	 * selected one by one.
	 */
	protected void setSelectedRows(int[] selectedRows)
	{
		table.clearSelection();
		actionModel.fireTableDataChanged();
		for (int i = 0;i < selectedRows.length;i++)
			table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
	}

	protected void bottomButtonAction()
	{
		// Committing any open cell edit first ensures the edited value moves with its row.
		stopCellEditing();
		int[] selectedRows = table.getSelectedRows();
		actionModel.moveBottom(selectedRows);
		// The same array object was handed to the model, so whatever indices it holds after the
		// model call are the ones reselected.
		setSelectedRows(selectedRows);
		updateButtonStates();
	}

	protected void downButtonAction()
	{
		stopCellEditing();
		int[] selectedRows = table.getSelectedRows();
		actionModel.moveDown(selectedRows);
		setSelectedRows(selectedRows);
		updateButtonStates();
	}

	protected void upButtonAction()
	{
		stopCellEditing();
		int[] selectedRows = table.getSelectedRows();
		actionModel.moveUp(selectedRows);
		setSelectedRows(selectedRows);
		updateButtonStates();
	}

	protected void topButtonAction()
	{
		stopCellEditing();
		int[] selectedRows = table.getSelectedRows();
		actionModel.moveTop(selectedRows);
		setSelectedRows(selectedRows);
		updateButtonStates();
	}

	protected void removeButtonAction()
	{
		stopCellEditing();
		// The first selected row, or -1 when nothing is selected, in which case only the button
		// states are refreshed.
		int index = table.getSelectedRow();
		if (index != -1)
		{
            int index2;
			int[] selectedRows = table.getSelectedRows();
			table.clearSelection();
			actionModel.removeRows(selectedRows);
			// With 5 rows and index 4 removed, the count drops to 4, which equals index, so row 3
			// is selected. Removing the only row gives 0 == 0, so index2 becomes -1 and nothing is
			// selected.
			if (index == actionModel.getRowCount()) //removed bottom row of table
				index2 = index - 1;
            else
                index2 = index;
			if (index2 != -1)
				getSelectionModel().setSelectionInterval(index2, index2);
		}
		updateButtonStates();
	}

	protected void addButtonAction()
	{
		stopCellEditing();
		if (addCheck())
		{
			// The old row count is the index the new row occupies when addRow appends. For
			// example, with 3 rows, index 3 is selected after adding.
			int index = actionModel.getRowCount();
			actionModel.addRow();
			table.getSelectionModel().setSelectionInterval(index, index);
			table.requestFocus();
			updateButtonStates();
		}
	}

	/**
	 * Hook for subclasses to veto an add. Returning false skips the add entirely.
	 */
	protected boolean addCheck()
	{
		return true;
	}

	/**
	 * Any model event, including moves and removals, marks the editor dirty.
	 */
	public void tableChanged(TableModelEvent e)
	{
		editor.dirty();
	}

	public TableModel getModel()
	{
		// The listener is detached while the pending edit is committed, so that commit does not
		// mark the editor dirty. It is re-added before returning.
		actionModel.removeTableModelListener(this);
		CellEditor ce = table.getCellEditor();
		if (ce != null)
			ce.stopCellEditing();
		actionModel.addTableModelListener(this);
		return actionModel;
	}

	public TableColumnModel getColumnModel()
	{
		return table.getColumnModel();
	}

	public void stopCellEditing()
	{
		CellEditor ce = table.getCellEditor();
		if (ce != null)
			ce.stopCellEditing();
	}

	public void setTable(EditorPanel editor, ActionModel actionModel)
	{
		this.editor = editor;
		this.actionModel = actionModel;
		table.setModel(actionModel);
		actionModel.addTableModelListener(this);
		// Selection changes also reach this panel's inherited selection-listener handling.
		table.getSelectionModel().addListSelectionListener(this);
		updateButtonStates();
	}

	/**
	 * The last row index, or -1 for an empty table.
	 */
	protected int getMaxIndex()
	{
		return table.getRowCount() - 1;
	}

	protected ListSelectionModel getSelectionModel()
	{
		return table.getSelectionModel();
	}

	public TableMoverPanel()
	{
		addMainComponent(table);
	}
}
