/*
 * Edits a one-dimensional String array as a single-column table, with buttons to move the selected
 * entry up or down and to add, remove and clear entries. Every change goes through tableModel.
 * updateButtonStates recomputes which buttons are enabled from the row count and selected row
 * after each selection change and after add, remove, clear and setItems. setItems loads the array
 * with selection events suspended. removeNotify breaks the link with the owning StringArrayEditor
 * when the panel leaves the display hierarchy.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.designer.inspector.PropertyNameRenderer;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class StringArrayEditorPanel
    extends JPanel implements ListSelectionListener, ActionListener {

  // -- Variables -------------------------------------------------------------

  StringArrayEditor editor;

  GridBagLayout     layout;
  JLabel            label;
  JButton           moveDownButton;
  JButton           moveUpButton;
  JButton           clearButton;
  JButton           removeButton;
  JButton           addButton;
  /**
   * Single-column model holding the entries; all handlers read and write column 0 of it.
   */
  DefaultTableModel tableModel;
  JScrollPane       scrollPane;

  JTable            table        = new JTable();

  // -- Overrides -------------------------------------------------------------

  public void valueChanged(ListSelectionEvent e) {
    updateButtonStates();
  }

  /**
   * Move up and move down need at least two rows and a selection that is not at that end; with 3
   * rows and row 2 selected, up is on and down is off. Remove needs a selection, and clear needs
   * any row.
   */
  void updateButtonStates() {
    int numRows = tableModel.getRowCount();
    int selectedRow = table.getSelectedRow();

    if (numRows > 1) {
      if (selectedRow == 0) {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(true);
      }
      else if (selectedRow == numRows - 1) {
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(false);
      }
      else if (selectedRow == -1) {
        // Reached only with at least two rows, so -1 could not have matched the first-row or
        // last-row cases above.
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
      }
      else {
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
      }
    }
    else {
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
    }
    if (numRows > 0) {
      removeButton.setEnabled(selectedRow >= 0);
      clearButton.setEnabled(true);
    }
    else {
      removeButton.setEnabled(false);
      clearButton.setEnabled(false);
    }
  }

  public Insets getInsets() {
    return new Insets(10, 10, 5, 10);
  }

  // -- Actions ---------------------------------------------------------------

  public void actionPerformed(ActionEvent e) {
    // Commits an edit in progress so the typed text is in the model before values are swapped or
    // rows removed.
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }

    Object source = e.getSource();
    int selectedRow = table.getSelectedRow();
    int numRows = tableModel.getRowCount();

    if (source == moveUpButton) {
      if (numRows > 1 && selectedRow > 0) {
        // Swaps the column-0 values of the selected row and the row above, then moves the
        // selection with the entry; the selection change refreshes the buttons through
        // valueChanged.
        Object o1 = tableModel.getValueAt(selectedRow - 1, 0);
        Object o2 = tableModel.getValueAt(selectedRow, 0);
        tableModel.setValueAt(o1, selectedRow, 0);
        tableModel.setValueAt(o2, selectedRow - 1, 0);
        table.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
      }
    }
    else if (source == moveDownButton) {
      if (numRows > 1 && selectedRow < numRows - 1) {
        Object o1 = tableModel.getValueAt(selectedRow + 1, 0);
        Object o2 = tableModel.getValueAt(selectedRow, 0);
        tableModel.setValueAt(o1, selectedRow, 0);
        tableModel.setValueAt(o2, selectedRow + 1, 0);
        table.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
      }
    }
    else if (source == addButton) {
      // A new entry gets default text from message 87, formatted with its 1-based position; with 2
      // rows the argument is "3". The new row is then selected.
      tableModel.addRow(new String[]
          {Strings.format(EditorMessages.getString(87),
                                        String.valueOf(numRows + 1))});
      table.setRowSelectionInterval(tableModel.
          getRowCount() - 1, tableModel.getRowCount() - 1);
      updateButtonStates();
    }
    else if (source == removeButton) {
      // The button is enabled only with a selection. After removing a row other than the last, the
      // same index now holds the next entry and is selected again; removing the last row sets no
      // new selection.
      tableModel.removeRow(selectedRow);
      if (selectedRow != numRows - 1) {
        table.setRowSelectionInterval(selectedRow, selectedRow);
      }
      updateButtonStates();
    }
    else if (source == clearButton) {
      // The count is taken once and row 0 is removed that many times, since each removal shifts
      // the remaining rows up.
      int rc = tableModel.getRowCount();
      for (int i = 0; i < rc; i++) {
        tableModel.removeRow(0);
      }
      updateButtonStates();
    }
  }

  void setItems(String[] items) {
    // The listener is detached while rows are reloaded, so updateButtonStates runs once at the end
    // rather than on every row change. A null array leaves the current rows in place.
    table.getSelectionModel().removeListSelectionListener(this);
    if (items != null) {
      int rc = tableModel.getRowCount();
      for (int i = 0; i < rc; i++) {
        tableModel.removeRow(0);
      }
      for (int i = 0; i < items.length; i++) {
        tableModel.addRow(new String[]{items[i]});
      }
    }
    table.getSelectionModel().addListSelectionListener(this);
    updateButtonStates();
  }

  public void addNotify() {
    super.addNotify();
    // Runs after super.addNotify, by which time the table has put its header into the enclosing
    // scroll pane; removing it leaves the list headerless. Setting the grid colour to the
    // background hides the cell lines.
    scrollPane.remove(scrollPane.getColumnHeader());
    table.setGridColor(getBackground());
  }

  private void initComponents() {
    setLayout(layout);
    DefaultTableColumnModel model = new DefaultTableColumnModel();
    TableColumn column = new TableColumn();
    column.setPreferredWidth(120);
    column.setModelIndex(0);
    column.setHeaderValue("");
    column.setCellRenderer(new PropertyNameRenderer());

    tableModel.addColumn("column1");
    model.addColumn(column);

    // Turned off before setModel so the table does not build a column from the model's "column1"
    // name. The hand-made column, with a blank header and PropertyNameRenderer, is installed
    // instead.
    table.setAutoCreateColumnsFromModel(false);
    table.setModel(tableModel);
    table.setColumnModel(model);
    table.getSelectionModel().addListSelectionListener(this);
    // Single selection keeps getSelectedRow the one entry that every button acts on.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setOpaque(false);

    moveUpButton.setText(EditorMessages.getString(123));
    moveUpButton.setMnemonic(EditorMessages.getString(124).charAt(0));
    moveUpButton.addActionListener(this);
    moveDownButton.setText(EditorMessages.getString(121));
    moveDownButton.setMnemonic(EditorMessages.getString(122).charAt(0));
    moveDownButton.addActionListener(this);
    addButton.setText(EditorMessages.getString(9));
    addButton.setMnemonic(EditorMessages.getString(13).charAt(0));
    addButton.addActionListener(this);
    removeButton.setText(EditorMessages.getString(160));
    removeButton.setMnemonic(EditorMessages.getString(166).charAt(0));
    removeButton.addActionListener(this);
    clearButton.setText(EditorMessages.getString(50));
    clearButton.setMnemonic(EditorMessages.getString(51).charAt(0));
    clearButton.addActionListener(this);

    // Buttons sit in grid column 1: move up and move down at rows 0 and 1; add, remove and clear
    // at rows 3 to 5. The label at row 2 takes all extra height (weighty 1.0), pushing the lower
    // three buttons to the bottom.
    this.add(moveUpButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(moveDownButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    this.add(clearButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    this.add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    this.add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    this.add(label, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // The scroll pane spans all six rows of column 0 and takes the extra width and height. The
    // negative padding makes the layout ask for 300 by 200 pixels less than the scroll pane's
    // preferred size.
    this.add(scrollPane, new GridBagConstraints(0, 0, 1, 6, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 10), -300, -200));

    scrollPane.getViewport().add(table, null);
  }

  public void removeNotify() {
    // Clear the editor's reference and drop ours.
    this.editor.panel = null;
    this.editor = null;
    super.removeNotify();
  }

  // -- Constructor -----------------------------------------------------------

  public StringArrayEditorPanel(StringArrayEditor editor) {
    // Components are created before initComponents, which lays them out and wires their listeners.
    scrollPane = new JScrollPane();
    tableModel = new DefaultTableModel();
    addButton = new JButton();
    removeButton = new JButton();
    clearButton = new JButton();
    moveUpButton = new JButton();
    moveDownButton = new JButton();
    label = new JLabel();
    layout = new GridBagLayout();

    this.editor = editor;

    initComponents();

    // With the model still empty, this leaves only the add button enabled.
    updateButtonStates();
  }
}
