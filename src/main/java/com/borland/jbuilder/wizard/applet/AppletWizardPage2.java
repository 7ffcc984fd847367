/*
 * Second page of the applet wizard: it edits a table of applet parameters, one row per parameter
 * with five text columns, the second edited through a combo of TypeCheck types. The Add and Remove
 * buttons change the table model and keep the Remove button and the table's enabled state current.
 * checkPage commits any open cell edit and validates each row with TypeCheck, plus duplicate
 * checks on the first and fourth columns. It selects the first failing cell and vetoes, and only
 * when every row passes does it copy the table into the shared AppletState.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.jbuilder.wizard.common.TypeCheck;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class AppletWizardPage2 extends BasicWizardPage {
  private JButton addButton, removeButton;
  private JLabel descriptionLabel;
  private String[] columnNames = {
      AppletStrings.getString(46),
      AppletStrings.getString(76),
      AppletStrings.getString(26),
      AppletStrings.getString(77),
      AppletStrings.getString(24)
  };
  private AppletState state;
  private JScrollPane tableScroll;
  private DefaultTableModel tableModel;
  private JTable paramTable;

  /**
   * Static accessors that the anonymous listeners below use to reach the table and model of their
   * enclosing page.
   */
  static JTable getTable(AppletWizardPage2 wizard) {
    return wizard.paramTable;
  }

  static DefaultTableModel getTableModel(AppletWizardPage2 wizard) {
    return wizard.tableModel;
  }

  public void checkPage() throws VetoException {
    // Stopping the active edit commits the cell's pending text into the model before the rows are
    // read.
    CellEditor ce = paramTable.getCellEditor();
    if (ce != null) ce.stopCellEditing();
    String[][] data = getParamData();
    for (int row = 0; row < tableModel.getRowCount(); row++) {
      String[] param = data[row];
      // select the offending cell for the reported problem
      switch (TypeCheck.checkParameters(wizardHost, param[0], param[1], param[3], param[4])) {
        case 0:
          // A passing row still fails if its column 0 value, or after that its column 3 value,
          // repeats one in an earlier row; otherwise continue moves on to the next row.
          if (isDuplicate(data, row, 0)) {
            paramTable.changeSelection(row, 0, false, false);
            break;
          }
          if (isDuplicate(data, row, 3)) {
            paramTable.changeSelection(row, 3, false, false);
            break;
          }
          continue;
        case 1:
          paramTable.changeSelection(row, 0, false, false);
          break;
        case 2:
          paramTable.changeSelection(row, 1, false, false);
          break;
        case 3:
          paramTable.changeSelection(row, 3, false, false);
          break;
        case 4:
          paramTable.changeSelection(row, 4, false, false);
          break;
        default:
          break;
      }
      // Reached only by a failing row, so the first failing row ends the check.
      paramTable.requestFocus();
      throw new VetoException();
    }
    // Runs only when every row has passed.
    pushParameters();
  }

  public void updateRemoveButton() {
    // Remove needs both at least one row and a selected row. The table itself is disabled while it
    // has no rows.
    removeButton.setEnabled( paramTable.getRowCount() > 0 &&
                             paramTable.getSelectedRow() != -1 );

    paramTable.setEnabled( paramTable.getRowCount() > 0 );

  }

  public String[][] getParamData() {
    String[][] data;
    Vector rows = tableModel.getDataVector();
    data = new String[rows.size()][];
    for (int i = 0; i < rows.size(); i++) {
      Vector row = (Vector) rows.elementAt(i);
      // Each row vector is copied into its own String array, in column order.
      data[i] = (String[]) row.toArray(new String[row.size()]);
    }
    return data;
  }

  /**
   * Compares only against earlier rows, so of two equal rows the later one is reported. A null
   * cell never counts as a duplicate.
   */
  private static boolean isDuplicate(String[][] data, int row, int column) {
    for (int i = 0; i < row; i++) {
      if (data[row][column] != null && data[row][column].equals(data[i][column])) return true;
    }
    return false;
  }

  private void pushParameters() {
    String[][] data = getParamData();
    state.setParameters(data);
  }

  public void deactivated() {
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    wizardHost.setFinishEnabled(true);
  }

  private void initialize() throws Exception {
    addButton = new JButton(AppletStrings.getString(0));
    addButton.setMnemonic(AppletStrings.getString(1).charAt(0));
    removeButton = new JButton(AppletStrings.getString(63));
    removeButton.setMnemonic(AppletStrings.getString(64).charAt(0));

    descriptionLabel = new JLabel(AppletStrings.getString(65));
    tableModel = new DefaultTableModel(columnNames, 0);
    paramTable = new JTable(tableModel);
    // Column 1 is edited through a combo box holding the TypeCheck.TYPES values.
    paramTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(TypeCheck.TYPES)));
    tableScroll = new JScrollPane(paramTable);
    tableScroll.setPreferredSize(new Dimension(300, 200));

    setPageStyle(1);
    setPageTitle(AppletStrings.getString(28));
    setInstructions("");

    setLayout(new GridBagLayout());
    add(descriptionLabel, new GridBagConstraints(0, 0, 4, 1, 0.0d, 0.0d
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0
      , 0, 0, 0), 0, 0));
    add(tableScroll, new GridBagConstraints(0, 1, 4, 1, 1.0d, 1.0d
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0
      , 0, 4, 0), 0, 0));
    add(addButton, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4
      , 0, 4, 4), 0, 0));
    add(removeButton, new GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4
      , 4, 4, 4), 0, 0));

    // Selection changes refresh the Remove button, and the call after this sets its initial state
    // for the empty table.
    paramTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          updateRemoveButton();
        }
      }
    );
    updateRemoveButton();


    addButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The suffix is the row count before the add: with two rows, the new row is "param2"
          // with type "String" and "var2". After a removal the suffix can repeat an existing name,
          // which checkPage then reports as a duplicate.
          AppletWizardPage2.getTableModel(AppletWizardPage2.this).addRow(
              new String[] {"param" + String.valueOf(AppletWizardPage2.getTable(
            AppletWizardPage2.this).getRowCount()),
              "String",
              "",
              "var" + String.valueOf(AppletWizardPage2.getTable(
            AppletWizardPage2.this).getRowCount()),
              ""
          });
          updateRemoveButton();
        }
      });

    removeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int currentRow = AppletWizardPage2.getTable(AppletWizardPage2.this).
              getSelectedRow();
          if (currentRow != -1) {
            CellEditor ce = AppletWizardPage2.getTable(AppletWizardPage2.this).
                getCellEditor();
            // The edit is cancelled rather than committed, so the editor does not write into a row
            // that is being removed.
            if (ce != null) ce.cancelCellEditing();
            AppletWizardPage2.getTableModel(AppletWizardPage2.this).removeRow(
                currentRow);
            // Keeps the selection at the same index, or moves it up one when the last row was
            // removed. Removing row 2 of 3 selects row 1, and removing the only row gives -1,
            // which leaves nothing selected.
            if ( currentRow ==
                AppletWizardPage2.getTableModel(AppletWizardPage2.this).
                getRowCount()
            ){
              currentRow--;
            }
            if (currentRow != -1)
              AppletWizardPage2.getTable(AppletWizardPage2.this).
                  getSelectionModel().setSelectionInterval(currentRow,
                currentRow);
            updateRemoveButton();
          }
        }
      });

  }

	
  public AppletWizardPage2(AppletState appletstate) {
    state = appletstate;
    try {
      initialize();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

}
