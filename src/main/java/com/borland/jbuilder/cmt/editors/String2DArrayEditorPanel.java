/*
 * Edits a two-dimensional String array in a table, with buttons to add and remove rows and columns
 * and to reset the grid. setItems builds both a column model and a DefaultTableModel from the
 * array. getItems reads the data back through the column model, so its result follows the columns
 * currently shown, in their shown order, not every column the data model holds. actionPerformed
 * changes the data model and the column model side by side. That relies on the table never
 * rebuilding its columns from the model, which the constructor sets up.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class String2DArrayEditorPanel
    extends JComponent implements ListSelectionListener, ActionListener {

  // -- Variables -------------------------------------------------------------

  JLabel infoLabel;
  JButton clearButton;
  JButton removeColumnButton;
  JButton addColumnButton;
  JButton removeRowButton;
  JButton addRowButton;
  JPanel bottomSpacer;
  JPanel buttonSpacer;
  JPanel buttonPanel;

  JScrollPane scrollPane;
  /**
   * Column model, data model and selection are all reached through this table; setItems swaps in
   * new column and data models.
   */
  JTable table = new JTable();

  // -- Overrides -------------------------------------------------------------

  public void valueChanged(ListSelectionEvent e) {
    // Both remove buttons need a selected cell. The listener is on the row selection model only,
    // so changing just the selected column does not re-run this.
    boolean isAnySelected = 
        (table.getSelectedRow() >= 0 && table.getSelectedColumn() >=0);
    removeColumnButton.setEnabled(isAnySelected);
    removeRowButton.setEnabled(isAnySelected);
  }

  public Insets getInsets() {
    return new Insets(10, 10, 5, 10);
  }

  // -- Actions ---------------------------------------------------------------

  public String[][] getItems() {
    TableModel model = table.getModel();
    int rc = model.getRowCount();

    TableColumnModel columnModel = table.getColumnModel();
    int cc = columnModel.getColumnCount();
    // The column count comes from the column model, not the data model. Columns taken out by the
    // remove-column button are therefore left out, although their data stays in the model.
    String[][] items = new String[rc][cc];

    for (int col = 0; col < cc; col++) {
      // Maps each shown column to its data column; e.g. after removing shown column 0 of three,
      // shown column 0 reads model column 1.
      int modelIndex = columnModel.getColumn(col).getModelIndex();
      for (int row = 0; row < rc; row++) {
        items[row][col] = (String)model.getValueAt(row, modelIndex);
      }
    }

    return items;
  }

  public void setItems(String[][] items) {
    // The width is taken from the first row alone, and DefaultTableModel sizes every row to that
    // count: with {{"a","b"},{"c"}} the second row gets a null second cell. A null or empty array
    // still yields one column.
    int rowCount = 1, colCount = 1;
    if (items != null && items.length > 0) {
      rowCount = items.length;
      if (items[0] != null && items[0].length > 0) {
        colCount = items[0].length;
      }
    }

    String[] columnNames = new String[colCount];
    DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
    table.setColumnModel(columnModel);

    for (int col = 0; col < colCount; col++) {
      columnNames[col] = "column" + (col + 1);
      TableColumn column = new TableColumn();
      column.setModelIndex(col);
      // The "columnN" names go only to the data model; the headers shown stay blank because each
      // column here carries an empty header value.
      column.setHeaderValue("");
      column.setPreferredWidth(75);
      columnModel.addColumn(column);
    }

    table.setModel(new DefaultTableModel(items, columnNames));
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    // Commits an edit in progress so the typed value is in the model before rows or columns are
    // added, removed or reset.
    if(table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }

    int selectedRow = table.getSelectedRow();
    int selectedColumn = table.getSelectedColumn();

    if (source == addRowButton) {
      ((DefaultTableModel)table.getModel()).addRow(
        new String[table.getColumnCount()]);
    }
    else if (source == removeRowButton && selectedRow >= 0) {
      int numRows = table.getRowCount();
      // This button never removes the only remaining row. When the last row is removed, selection
      // moves up one: with 3 rows and row 2 selected, row 1 is selected afterwards.
      if (numRows > 1) {
        ((DefaultTableModel)table.getModel()).removeRow(selectedRow);
        if (selectedRow == numRows - 1) {
          selectedRow--;
        }
        table.getSelectionModel().setSelectionInterval(
            selectedRow, selectedRow);
      }
    }
    else if (source == clearButton) {
      ((DefaultTableModel)table.getModel()).setNumRows(0);
      ((DefaultTableModel)table.getModel()).setNumRows(1);

      // Clearing leaves one blank row and shows only model column 0. Other model columns stay in
      // the data model but no longer appear in the view or in getItems.
      table.setColumnModel(new DefaultTableColumnModel());
      TableColumn column = new TableColumn();
      column.setModelIndex(0);
      column.setPreferredWidth(75);
      column.setHeaderValue("");
      table.addColumn(column);

      table.getSelectionModel().setSelectionInterval(
          selectedRow - 1, selectedRow - 1);
    }
    else if (source == addColumnButton) {
      // The new model index is the model's own column count, which still counts columns hidden by
      // remove-column; e.g. a 3-column model with one hidden gets index 3 and the name "column4".
      // The TableColumn is added by hand because columns are not created from the model.
      int col = table.getModel().getColumnCount();
      ((DefaultTableModel)table.getModel()).addColumn(
        "column" + (col + 1));
      TableColumn column = new TableColumn();
      column.setModelIndex(col);
      column.setPreferredWidth(75);
      column.setHeaderValue("");
      table.addColumn(column);
    }
    else if (source == removeColumnButton && selectedColumn >= 0) {
      int numCols = table.getColumnCount();
      if (numCols > 1) {
        // Only the shown column is removed; its data stays in the model. Selection then goes to
        // the column now at that place, or one to the left if the last column was removed.
        table.removeColumn(
            table.getColumnModel().getColumn(selectedColumn));
        if (selectedColumn == numCols - 1) {
          selectedColumn--;
        }
        table.setColumnSelectionInterval(selectedColumn, selectedColumn);
      }
    }
  }

  // -- Constructor -----------------------------------------------------------

  public String2DArrayEditorPanel() {
    scrollPane = new JScrollPane();
    buttonPanel = new JPanel();
    buttonSpacer = new JPanel();
    bottomSpacer = new JPanel();
    addRowButton = new JButton();
    removeRowButton = new JButton();
    addColumnButton = new JButton();
    removeColumnButton = new JButton();
    clearButton = new JButton();
    infoLabel = new JLabel();
    
    // A FlowLayout panel (the JPanel default) holds the button grid, so the east region does not
    // stretch the buttons to full height.
    Container buttonEastPanel = new JPanel();
    buttonEastPanel.add(buttonPanel);
    // One column with as many rows as there are components; the two spacer panels fill the last
    // two cells.
    buttonPanel.setLayout(new GridLayout(0, 1, 10, 10));
    buttonPanel.add(addRowButton);
    buttonPanel.add(removeRowButton);
    buttonPanel.add(clearButton);
    buttonPanel.add(addColumnButton);
    buttonPanel.add(removeColumnButton);
    buttonPanel.add(buttonSpacer);
    buttonPanel.add(bottomSpacer);
    this.setLayout(new BorderLayout(10, 10));
    scrollPane.getViewport().add(table, null);
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(buttonEastPanel, BorderLayout.EAST);
    this.add(infoLabel, BorderLayout.NORTH);

    addRowButton.setText(EditorMessages.getString(14));
    addRowButton.addActionListener(this);
    removeRowButton.setText(EditorMessages.getString(167));
    removeRowButton.addActionListener(this);
    clearButton.setText(EditorMessages.getString(50));
    clearButton.addActionListener(this);
    addColumnButton.setText(EditorMessages.getString(12));
    addColumnButton.addActionListener(this);
    removeColumnButton.setText(EditorMessages.getString(163));
    removeColumnButton.addActionListener(this);

    infoLabel.setText(EditorMessages.getString(74));
    // Turned off because setItems and actionPerformed manage the column model themselves. Left on,
    // each setModel or model addColumn would rebuild the columns from the model's "columnN" names.
    table.setAutoCreateColumnsFromModel(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getSelectionModel().addListSelectionListener(this);
  }
}
