/*
 * Panel that edits the column mapping of one table model in a JTable and checks it before the
 * wizard advances. setTableModel wraps the model in a MapColumnsTableModel, installs it in the
 * table and registers the panel as a column change listener on the backing data set, so changed
 * posts each edit at once. Cells that are not editable are drawn with EntityTableCellRenderer. The
 * change-type button opens a dialog on the selected rows' field type column. checkPage shows the
 * first rule the table breaks and throws VetoException; on success it sets up the primary key
 * fields.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.dbswing.DBTableModel;
import com.borland.dbswing.DBUtilities;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.primetime.util.VetoException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class MapColumnsPanel extends JPanel implements ColumnChangeListener {
  TableModel tableModel;
  JButton changeTypeButton;
  EntityTableCellRenderer cellRenderer;

  private EntityWizardState wizardState;

  JLabel label;

  DBTableModel dataModel;
  JTable table;
  TableScrollPane scrollPane;
  GridBagLayout layout = new GridBagLayout();

  /**
   * Listens on every column of the current data set; failures are printed rather than thrown, so
   * the panel stays usable without auto-posting.
   */
  void addColumnListeners() {
    try {
      com.borland.dx.dataset.ReadRow row = dataModel.getDataSet();
      if (row != null) {
        for (int j = 0; j < row.getColumns().length; j++) {
          row.getColumn(j).addColumnChangeListener(this);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void removeColumnListeners() {
    // The null check covers the first setTableModel call, made before any model exists; failures
    // are ignored.
    if (dataModel != null) {
      try {
        com.borland.dx.dataset.ReadRow row = dataModel.getDataSet();
        if (row != null) {
          for (int j = 0; j < row.getColumns().length; j++) {
            row.getColumn(j).removeColumnChangeListener(this);
          }
        }
      }
      catch (Exception e) {}
    }
  }

  void buildTable() throws Exception {
    // Initialize the table
    Dimension scrollPaneSize = ((JComponent)scrollPane).getPreferredSize();
    ((JComponent)scrollPane).setPreferredSize(new Dimension( (int) scrollPaneSize.getWidth(), (int) (scrollPaneSize.getHeight() / 2)));

    table = new JTable()  {
      public TableCellRenderer getCellRenderer(int row, int column) {
        // Editable cells keep the default renderer; all others share cellRenderer.
        if(isCellEditable(row, column)) {
          return super.getCellRenderer(row, column);
        }
        else {
          return cellRenderer;
        }
      }
    };
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // If there are no rows currently selected then select the current row being
        // edited (if it is being edited)
        if (table.getSelectedRowCount() == 0) {
          int editingRow = table.getEditingRow();
          if (editingRow != -1)
            table.setRowSelectionInterval(editingRow, editingRow);
        }
        changeTypeButton.setEnabled(table.getSelectedRowCount() > 0);
      }
    });
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // Add the components to the layout
    this.setLayout(layout);

    JPanel upper = new JPanel(); // panel holding everything but buttons to keep it from stretching
    upper.setLayout(new GridBagLayout());

    this.add(upper, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

    // Add label
    label.setText(ResourceStrings.lookup(27));
    // The mnemonic is the first character of the resource string, so that string must not be empty
    // or charAt throws.
    label.setDisplayedMnemonic(ResourceStrings.lookup(28).charAt(0));
    label.setLabelFor(table);

    // Add change type  button
    changeTypeButton.setText(ResourceStrings.lookup(128));
    changeTypeButton.setMnemonic(ResourceStrings.lookup(129).charAt(0));

    changeTypeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (table.getSelectedRowCount() > 0) {
          if (table.isEditing()) {
            // Stopping the edit can clear the selection, so the selected rows are saved first and
            // added back before the dialog reads them.
            final int[] selRows = table.getSelectedRows();
            table.getCellEditor().stopCellEditing(); // make sure the table is no longer editing
            for (int i = 0; i < selRows.length; i++)
              table.addRowSelectionInterval(selRows[i], selRows[i]); // Restore the selections
          }
          ChangeFieldTypeDialog dlg = new ChangeFieldTypeDialog(wizardState.getBrowser(),
              ResourceStrings.lookup(19));
          dlg.setLocationRelativeTo(MapColumnsPanel.this);
          dlg.setSelectedRows(table.getSelectedRows());
          dlg.setTable(table);
          // Looks up the view index of the field type column by comparing column names; the dialog
          // is shown only when a match is found.
          int tableColumn = -1;
          Column column = ( (ReadRow) dataModel.getDataSet()).getColumn(
              TableModel.fieldTypeName);
          for (int i = 0; i < dataModel.getColumnCount(); i++) {
            if (column.getColumnName().equals(dataModel.getColumn(i).
                                              getColumnName())) {
              tableColumn = i;
              break;
            }
          }
          if (tableColumn != -1) {
            dlg.setTableColumn(tableColumn);
            dlg.setTableModel(dataModel);
            dlg.show();
            // The dialog is disposed right after show returns, so each click builds a fresh one.
            dlg.dispose();
          }
        }
      }
    });

    upper.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));

    upper.add(scrollPane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));

    upper.add(changeTypeButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));

    ( (JScrollPane) scrollPane).getViewport().add(table, null);
  }

  private void showError(String error) {
    JOptionPane.showMessageDialog(this, error, ResourceStrings.lookup(62) ,JOptionPane.ERROR_MESSAGE);
  }

  public void changed(DataSet dataset, Column column, Variant oldValue) throws
      DataSetException {
    // Posts the data set after every column change so each edit is committed at once.
    dataset.post();
  }

  /**
   * Accepts every value; no per-column validation is done here.
   */
  public void validate(DataSet dataset, Column column, Variant value) {}

  /**
   * Builds the intro followed by the tables' info joined by commas, then a period and two spaces;
   * tables A and B give intro + "A, B.  ".
   */
  private String describeTables(String intro, Vector tables) {
    String text = intro;
    for (int i = 0; i < tables.size(); i++) {
      if (i != 0)
        text += ", ";
      text += ( (TableModel) tables.elementAt(i)).getTableInfo().toString();
    }
    text += ".  ";
    return text;
  }

  /**
   *  This method is called to check if the step is complete and ready to
   *  transition to the next step.
   */
  public void checkPage() throws VetoException {
    // Ends any active edit so its value is committed before the rules are checked.
    if (table.isEditing()) { // if the user has an edit box active stop the edit
      table.getCellEditor().stopCellEditing();
    }

    Vector primaryKeyNotSpecifiedVector   = new Vector();
    Vector fieldTypeNotSpecifiedVector    = new Vector();
    Vector fieldTypeNotExistingVector     = new Vector();
    Vector fieldNameNotSpecifiedVector    = new Vector();
    Vector fieldNameDuplicatedVector      = new Vector();
    Vector illegalFieldNameVector         = new Vector();

    // The else-if chain records at most one failure, the first in this order, so one message is
    // shown even when several rules are broken.
    if (!tableModel.isPrimaryKeySpecified()) {
      primaryKeyNotSpecifiedVector.addElement(tableModel);
    }
    else if (!tableModel.isAllFieldTypesDefined()) {
      fieldTypeNotSpecifiedVector.addElement(tableModel);
    }
    else if (!tableModel.isAllFieldTypesExisting(wizardState.getProject())) {
      fieldTypeNotExistingVector.addElement(tableModel);
    }
    else if (!tableModel.isAllFieldNamesDefined()) {
      fieldNameNotSpecifiedVector.addElement(tableModel);
    }
    else if (!tableModel.isFieldNamesNotDuplicated()) {
      fieldNameDuplicatedVector.addElement(tableModel);
    }
    else if (!tableModel.isAllFieldNamesLegal()) {
      illegalFieldNameVector.addElement(tableModel);
    }

    if ( primaryKeyNotSpecifiedVector.size() > 0
        || fieldTypeNotSpecifiedVector.size() > 0
        || fieldTypeNotExistingVector.size() > 0
        || fieldNameNotSpecifiedVector.size() > 0
        || fieldNameDuplicatedVector.size() > 0
        || illegalFieldNameVector.size() > 0) {
      String err = "";
      boolean veto = false;

      if (primaryKeyNotSpecifiedVector.size() > 0) {
        err += describeTables(ResourceStrings.lookup(94), primaryKeyNotSpecifiedVector);
        veto = true;
      }
      if (fieldTypeNotSpecifiedVector.size() > 0) {
        err += describeTables(ResourceStrings.lookup(93), fieldTypeNotSpecifiedVector);
        if (!veto)
          veto = true;
      }
      if (fieldTypeNotExistingVector.size() > 0) {
        err += describeTables(ResourceStrings.lookup(100), fieldTypeNotExistingVector);
        if (!veto)
          veto = true;
      }
      if (fieldNameNotSpecifiedVector.size() > 0) {
        err += describeTables(ResourceStrings.lookup(92), fieldNameNotSpecifiedVector);
        if (!veto)
          veto = true;
      }
      if (fieldNameDuplicatedVector.size() > 0) {
        err += describeTables(ResourceStrings.lookup(42), fieldNameDuplicatedVector);
        if (!veto)
          veto = true;
      }
      if (illegalFieldNameVector.size() > 0) {
        err += describeTables(ResourceStrings.lookup(77), illegalFieldNameVector);
        if (!veto)
          veto = true;
      }
      // The message is wrapped for display and shown before the veto, so the user learns why the
      // page cannot advance.
      JOptionPane.showMessageDialog(
          this,
          DBUtilities.getWrappedText(err),
          ResourceStrings.lookup(2),
          JOptionPane.INFORMATION_MESSAGE
      );
      throw new VetoException();
    }

    // Initialize the primary key fields from the mapped columns
    tableModel.initPrimaryKeyFieldsFromMappedColumns();
  }

  public void setEntityWizardState(EntityWizardState aState) {
    this.wizardState = aState;
  }

  public void setTableModel(TableModel tbl) {
    tableModel = tbl;
    if (table.isEditing()) // this method can be called independently of checkPage(), so check here too
      table.getCellEditor().stopCellEditing();
    // Order matters: end the edit, detach from the old data set, install the new model, then
    // listen on the new data set's columns.
    removeColumnListeners();
    dataModel = new MapColumnsTableModel(tableModel);
    table.setModel(dataModel);
    addColumnListeners();
    // Selecting row 0 fires the selection listener, which enables the change-type button whenever
    // the model has rows.
    if (table.getRowCount() > 0) {
      table.clearSelection();
      table.addRowSelectionInterval(0, 0);
    }
  }

  public MapColumnsPanel() {
    // These components exist before buildTable runs because it configures them; its exceptions are
    // swallowed.
    scrollPane = new TableScrollPane();
    label = new JLabel();
    cellRenderer = new EntityTableCellRenderer();
    changeTypeButton = new JButton();
    try {
      buildTable();
    }
    catch (Exception e) {}
  }
}
