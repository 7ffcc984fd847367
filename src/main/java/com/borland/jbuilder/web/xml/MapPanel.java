/*
 * Edits a string-to-string map as a two-column Swing table with add and remove buttons. setData
 * turns a map or a row array into a fresh table model and listens to it. Each model change marks
 * the enclosing EditorPanel dirty, found by walking up the ancestors and cached once found.
 * getDataMap commits any pending cell edit and reads the rows back into a sorted map. Button and
 * table enabled state is recomputed after selection changes, adds, removes and new data.
 */
package com.borland.jbuilder.web.xml;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MapPanel extends JPanel implements TableModelListener {
	/**
	 * Cached on the first table change that finds an EditorPanel ancestor; stays null while no
	 * ancestor is one.
	 */
	EditorPanel editorPanel;
	GridBagLayout layout;
	/**
	 * Assigned only in setData, so setData must run before getModel, getDataMap or the add and
	 * remove buttons are used.
	 */
	DefaultTableModel tableModel;
	JButton removeButton;
	JButton addButton;
	JTable table;
	JScrollPane scrollPane;
	protected String valueColumnName = XmlResources.getString(174);
	protected String keyColumnName = XmlResources.getString(123);

	/**
	 * Entry point the anonymous listeners use to recompute button states.
	 */
	static void refreshState(MapPanel panel) {
		panel.updateButtonStates();
	}

	/**
	 * Column 1 is the value column because getColumns lists the key first. setData replaces the
	 * model and JTable then rebuilds its columns by default, so an editor set before that is lost.
	 */
	protected void setValueEditor(JComboBox comboBox) {
		TableColumn tc = table.getColumnModel().getColumn(1);
		tc.setCellEditor(new DefaultCellEditor(comboBox));
	}

	protected void setKeyEditor(JComboBox comboBox) {
		TableColumn tc = table.getColumnModel().getColumn(0);
		tc.setCellEditor(new DefaultCellEditor(comboBox));
	}

	/**
	 * Read only when setData builds a model, so renaming a column affects the next setData, not
	 * the table already shown.
	 */
	protected String[] getColumns() {
		return new String[]{keyColumnName, valueColumnName};
	}

	protected void setValueColumnName(String newName) {
		valueColumnName = newName;
	}

	protected void setKeyColumnName(String newName) {
		keyColumnName = newName;
	}

	/**
	 * Rows with an empty key are skipped, a later row overwrites an earlier one with the same key,
	 * and the TreeMap returns keys sorted. Example: rows (b,2), (,9), (a,1), (b,3) give {a=1,
	 * b=3}.
	 */
	public Map getDataMap() {
		TableModel model = getModel();
		Map rv = new TreeMap();
		if (model != null) {
			for (int i = 0; i < model.getRowCount(); i++) {
				String key = model.getValueAt(i, 0).toString();
				String val = model.getValueAt(i, 1).toString();
				if (key.length() > 0) {
					rv.put(key, val);
				}
			}
		}
		return rv;
	}

	public TableModel getModel() {
		// The listener is detached while the pending edit is committed, so that commit does not
		// mark the editor dirty.
		tableModel.removeTableModelListener(this);
		CellEditor ce = table.getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
		tableModel.addTableModelListener(this);
		return tableModel;
	}

	protected DefaultTableModel newDefaultTableModel(Object[][] tableData) {
		return new DefaultTableModel(tableData, getColumns());
	}

	public void setData(Object[][] tableData) {
		tableModel = newDefaultTableModel(tableData);
		tableModel.addTableModelListener(this);
		table.setModel(tableModel);
		updateButtonStates();
	}

	/**
	 * Each entry becomes a {key, value} row, in the map's key iteration order.
	 */
	public void setData(Map modelMap) {
		List data = new ArrayList();
		Iterator it = modelMap.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = modelMap.get(key);
			Object[] dataItem = {key, value};
			data.add(dataItem);
		}
		Object[][] tableData = new Object[data.size()][];
		data.toArray(tableData);
		setData(tableData);
	}

	public void tableChanged(TableModelEvent tableModelEvent) {
		// Locate the enclosing EditorPanel once, then mark it dirty on every change
		if (editorPanel == null) {
			Component component = this;
			do {
				Component parent = component.getParent();
				if (parent instanceof EditorPanel) {
					editorPanel = (EditorPanel) parent;
					break;
				}
				component = parent;
			}
			while (component != null);
		}
		if (editorPanel != null) {
			editorPanel.dirty();
		}
	}

	/**
	 * Remove needs at least one row and a selection; an empty table is also disabled.
	 */
	private void updateButtonStates() {
		removeButton.setEnabled(table.getRowCount() > 0 && table.getSelectedRow() != -1);
		table.setEnabled(table.getRowCount() > 0);
	}

	void buildLayout() throws Exception {
		setLayout(layout);
		// The table spans both button rows; the remove button's vertical weight takes the spare
		// height so both buttons sit at the top.
		add(scrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 4), 0, 0));
		add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
		add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));

		scrollPane.getViewport().add(table, null);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			private final MapPanel panel;

			{
				panel = MapPanel.this;
			}

			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				MapPanel.refreshState(panel);
			}
		});
		addButton.addActionListener(new ActionListener() {
			private final MapPanel panel;

			{
				panel = MapPanel.this;
			}

			public void actionPerformed(ActionEvent actionEvent) {
				// addCheck lets a subclass refuse the new row.
				if (addCheck()) {
					int newIndex = tableModel.getRowCount();
					// The blank row stays in the table but is dropped by getDataMap while its key
					// is empty.
					tableModel.addRow(new String[]{"", ""});
					table.getSelectionModel().setSelectionInterval(newIndex, newIndex);
					table.requestFocus();
					MapPanel.refreshState(panel);
				}
			}
		});
		removeButton.addActionListener(new ActionListener() {
			private final MapPanel panel;

			{
				panel = MapPanel.this;
			}

			public void actionPerformed(ActionEvent actionEvent) {
				// An open edit is committed before rows disappear from under it.
				CellEditor ce = table.getCellEditor();
				if (ce != null) {
					ce.stopCellEditing();
				}
				int index = table.getSelectedRow();
				if (index != -1) {
					int[] rows = table.getSelectedRows();
					table.clearSelection();
					// Rows go from the highest index down so the indexes still to remove stay
					// valid. Example: selected rows 1 and 3 of five removes 3, then 1.
					for (int i = rows.length - 1; i >= 0; --i) {
						tableModel.removeRow(rows[i]);
					}
					// getSelectedRow gave the lowest selected row; the row now at that index is
					// selected, or the one before if it was past the end. Example: 4 rows, row 3
					// removed, leaves 3 rows and selects row 2; removing every row leaves -1 and
					// no selection.
					if (index == tableModel.getRowCount()) {
						--index;
					}
					if (index != -1) {
						table.getSelectionModel().setSelectionInterval(index, index);
					}
				}
				refreshState(panel);
			}
		});
	}

	/**
	 * Hook for subclasses to refuse an add; here it always allows it.
	 */
	protected boolean addCheck() {
		return true;
	}

	public MapPanel() {
		super();
		scrollPane = new JScrollPane();
		table = new JTable();
		addButton = new JButton(XmlResources.getString(1));
		removeButton = new JButton(XmlResources.getString(129));
		layout = new GridBagLayout();
		// Layout or listener setup errors are printed and the panel is still constructed.
		try {
			buildLayout();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
