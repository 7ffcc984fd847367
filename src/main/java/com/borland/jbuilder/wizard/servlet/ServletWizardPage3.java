/*
 * A wizard page where the user edits a table of servlet parameters, one row per parameter with
 * five string cells. The Add button appends a row with generated defaults and starts editing it.
 * The Remove button deletes the selected row and moves the selection to a neighbouring row.
 * checkPage commits any open edit and then validates the rows top to bottom, selecting the first
 * bad cell and vetoing. When the page is left, deactivated copies the rows into the shared
 * ServletState as a String[][].
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.jbuilder.wizard.common.TypeCheck;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;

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

public class ServletWizardPage3 extends BasicWizardPage {
    private final int columnIndexLast = 4;
    private final int columnIndexFour = 3;
    private final int columnIndexThree = 2;
    private final int columnIndexTwo = 1;
    private final int columnIndexOne = 0;
    private String[] columnNames;
    private JLabel infoLabel;
    private DefaultTableModel tableModel;
    private JScrollPane tableScrollPane;
    private JTable table;
    private JButton removeButton;
    private JButton addButton = new JButton(ServletResources.getString(0));
    /**
     * Receives the table contents each time the page is deactivated.
     */
    ServletState servletState;

    /**
     * Copies the model's data vector into an array of rows, with each row's cells in column order.
     * An empty table gives a zero-length array.
     */
    public String[][] getParamData() {
        Vector dataVector = this.tableModel.getDataVector();
        String[][] ret = new String[dataVector.size()][];
        for (int i = 0; i < dataVector.size(); ++i) {
            Vector rows = (Vector)dataVector.elementAt(i);
            String[] aString = new String[rows.size()];
            ret[i] = (String[])rows.toArray(aString);
        }
        return ret;
    }

    public void checkPage() throws VetoException {
        // Commits the value still in an open editor to the model, so the cell being typed in is
        // validated with its new text rather than its old one.
        CellEditor cellEditor = this.table.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
        Vector dataVector = this.tableModel.getDataVector();
        for (int j = 0; j < dataVector.size(); ++j) {
            Vector rows = (Vector)dataVector.elementAt(j);
            String name = (String)rows.elementAt(0);
            String type = (String)rows.elementAt(1);
            String docs = (String)rows.elementAt(3);
            String value = (String)rows.elementAt(4);
            // Result 0 passes the row on to the duplicate check. Results 1, 2, 3 and 4 select
            // columns 0, 1, 3 and 4 of that row and veto the page. Rows are checked in order, so
            // only the first failing row is reported.
            switch (TypeCheck.checkParameters(this.wizardHost, name, type, docs, value)) {
                case 0: {
                    // A name or variable already used by an earlier row is rejected too.
                    for (int k = 0; k < j; ++k) {
                        Vector other = (Vector)dataVector.elementAt(k);
                        // Only earlier rows are compared, so the later copy of a duplicate is the
                        // one flagged. For example, if rows 0 and 2 share a name, cell (2, 0) is
                        // selected. If both the name and column 3 match, column 0 wins.
                        int column = name.equals(other.elementAt(0)) ? 0 : docs.equals(other.elementAt(3)) ? 3 : -1;
                        if (column != -1) {
                            this.table.changeSelection(j, column, false, false);
                            this.table.requestFocus();
                            throw new VetoException();
                        }
                    }
                    break;
                }
                case 1: {
                    this.table.changeSelection(j, 0, false, false);
                    this.table.requestFocus();
                    throw new VetoException();
                }
                case 2: {
                    this.table.changeSelection(j, 1, false, false);
                    this.table.requestFocus();
                    throw new VetoException();
                }
                case 3: {
                    this.table.changeSelection(j, 3, false, false);
                    this.table.requestFocus();
                    throw new VetoException();
                }
                case 4: {
                    this.table.changeSelection(j, 4, false, false);
                    this.table.requestFocus();
                    throw new VetoException();
                }
                default: {
                    // Any other result rejects the page without selecting a cell
                    this.table.requestFocus();
                    throw new VetoException();
                }
            }
        }
    }

    /**
     * Pushes the rows into servletState so later steps can see them. Unlike checkPage, it does not
     * stop an open cell editor first.
     */
    public void deactivated() {
        this.servletState.setParameters(this.getParamData());
    }

    /**
     * Remove is enabled only when the table has rows and one is selected. The table itself is
     * disabled while it is empty. This runs after every selection change, add and remove.
     */
    public void updateRemoveButton() {
        this.removeButton.setEnabled(this.table.getRowCount() > 0 && this.table.getSelectedRow() != -1);
        this.table.setEnabled(this.table.getRowCount() > 0);
    }

    private void initialize() throws Exception {
        // The model starts with zero rows, and its columns come from columnNames, which the
        // constructor fills before calling this method.
        this.tableModel = new DefaultTableModel(this.columnNames, 0);
        this.table = new JTable(this.tableModel);
        this.tableScrollPane = new JScrollPane(this.table);
        this.tableScrollPane.setPreferredSize(new Dimension(300, 200));
        // The type column is edited through a combo box of TypeCheck.TYPES instead of free text.
        this.table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(TypeCheck.TYPES)));
        this.addButton.setMnemonic(ServletResources.getString(1).charAt(0));
        // removeButton has to exist already; the constructor creates it before calling initialize.
        this.removeButton.setMnemonic(ServletResources.getString(70).charAt(0));
        this.setPageStyle(1);
        this.setPageTitle(ServletResources.getString(34));
        this.setInstructions("");
        this.setLargeIcon(ServletWizardPage1.largeIcon);
        this.setLayout(new GridBagLayout());
        // Row 0 holds the info label, anchored EAST across four columns. Row 1 holds the table,
        // which takes all extra space (weights 1.0, fill BOTH). Row 2 holds the Add and Remove
        // buttons side by side in columns 1 and 2.
        this.add(this.infoLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.tableScrollPane, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, 10, 1, new Insets(0, 0, 4, 0), 0, 0));
        this.add(this.addButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 13, 2, new Insets(4, 0, 4, 4), 0, 0));
        this.add(this.removeButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 17, 2, new Insets(4, 4, 4, 4), 0, 0));
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            private final ServletWizardPage3 page;

            public void valueChanged(ListSelectionEvent e) {
                this.page.updateRemoveButton();
            }

            {
                this.page = ServletWizardPage3.this;
            }
        });
        // Sets the initial state for the empty table: Remove is disabled and the table is
        // disabled.
        this.updateRemoveButton();
        this.addButton.addActionListener(new ActionListener(){
            private final ServletWizardPage3 page;

            public void actionPerformed(ActionEvent e) {
                // The suffix is the row count before the add, so the first row gets "param0" and
                // "var0", and the next gets "param1" and "var1". After a removal the generated
                // name can match an existing row. For example, from rows param0 and param1,
                // removing param0 and then adding makes another "param1", which checkPage then
                // rejects.
                ServletWizardPage3.getTableModel(this.page).addRow(new String[]{"param" + String.valueOf(ServletWizardPage3.getTable(this.page).getRowCount()), "String", "", "var" + String.valueOf(ServletWizardPage3.getTable(this.page).getRowCount()), ""});
                // The new row is the last one, at index count-1, and editing starts in its name
                // cell.
                ServletWizardPage3.getTable(this.page).editCellAt(ServletWizardPage3.getTable(this.page).getRowCount() - 1, 0);
                this.page.updateRemoveButton();
            }

            {
                this.page = ServletWizardPage3.this;
            }
        });
        this.removeButton.addActionListener(new ActionListener(){
            private final ServletWizardPage3 page;

            public void actionPerformed(ActionEvent e) {
                int row = ServletWizardPage3.getTable(this.page).getSelectedRow();
                if (row != -1) {
                    // Any open edit is committed before the row is removed.
                    CellEditor tce = ServletWizardPage3.getTable(this.page).getCellEditor();
                    if (tce != null) {
                        tce.stopCellEditing();
                    }
                    ServletWizardPage3.getTableModel(this.page).removeRow(row);
                    // The selection stays at the same index, which now holds the next row. For
                    // example, with 3 rows, removing index 1 selects the former index 2 at index
                    // 1. Removing the last row (index 2) moves the selection up to 1. Removing the
                    // only row gives -1, and nothing is selected.
                    if (row == ServletWizardPage3.getTableModel(this.page).getRowCount()) {
                        --row;
                    }
                    if (row != -1) {
                        ServletWizardPage3.getTable(this.page).getSelectionModel().setSelectionInterval(row, row);
                    }
                    this.page.updateRemoveButton();
                }
            }

            {
                this.page = ServletWizardPage3.this;
            }
        });
    }

    /**
     * Creates removeButton and infoLabel and fills columnNames before initialize, which uses them.
     * An exception from initialize is only printed, so the page may be left partly built.
     */
    public ServletWizardPage3(ServletState servletState) {
        this.removeButton = new JButton(ServletResources.getString(69));
        this.infoLabel = new JLabel(ServletResources.getString(71));
        this.columnNames = new String[]{ServletResources.getString(61), ServletResources.getString(93), ServletResources.getString(33), ServletResources.getString(98), ServletResources.getString(32)};
        this.servletState = servletState;
        try {
            this.initialize();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors that let the anonymous listeners reach the private table and model.
     */
    static JTable getTable(ServletWizardPage3 page) {
        return page.table;
    }

    static DefaultTableModel getTableModel(ServletWizardPage3 page) {
        return page.tableModel;
    }
}
