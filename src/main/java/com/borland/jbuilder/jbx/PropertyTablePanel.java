/*
 * Edits the property list of the bean held in a BeanInfoModel, using a table backed by the model's
 * property table model, Add and Remove buttons, and the Delete key. Add opens a NewPropertyDialog
 * and selects the last row if the row count grew. Remove and Delete both go through
 * removeSelectedProperty, which deletes the model row at the selected index and then reselects
 * through selectRow. selectRow also decides whether Remove is enabled. initialize has to bind a
 * model before any of these handlers run, because each of them uses beanInfo.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class PropertyTablePanel extends JPanel implements
        KeyListener, ActionListener
{
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JTable table = new JTable();
    private JLabel hintLabel = new JLabel();
    private BeanInfoModel beanInfo;

    // KeyListener
    public void keyReleased(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        // Delete is ignored while a cell editor is active, so the key edits the cell text instead
        // of removing the row.
        if (e.getKeyCode() == KeyEvent.VK_DELETE && !table.isEditing())
        {
            removeSelectedProperty();
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    // ActionListener
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == addButton)
        {
            // The row count is recorded before the dialog is shown; if the count is larger after
            // setVisible returns, the new property is taken to be the last row and is selected.
            int lastProp = table.getRowCount();
            NewPropertyDialog addPropDialog =
                    new NewPropertyDialog(this, beanInfo);

            addPropDialog.setVisible(true);
            // select the new property
            if (table.getRowCount() > lastProp)
            {
                selectRow(table.getRowCount() - 1);
            }
        }
        else if (e.getSource() == removeButton)
        {
            removeSelectedProperty();
        }
    }

    /**
     * The table is invalidated and the panel revalidated whenever visibility changes, so the
     * layout is recomputed for the current size.
     */
    public void setVisible(boolean aFlag)
    {
        super.setVisible(aFlag);
        table.invalidate();
        this.validate();
    }

    private void removeSelectedProperty()
    {
        int row = getSelectedRow();

        if (row == -1)
        {
            return;
        }
        // The table row index is passed straight to the model as the property index, which relies
        // on the view and the model sharing the same row order.
        beanInfo.removeProperty(row);

        // if we remove the last row, move the selection up to the new last row
        // otherwise, keep the selection on the row that took the place of
        // the deleted row.
        selectRow(row);
    }

    /**
     * Select the specified row in the table.
     * @param   newRow the row to select.
     */
    private void selectRow(int newRow)
    {
        // For example, with 5 rows, removing row 4 leaves 4 rows; selectRow(4) finds 4 is not
        // below 4 and selects row 3. Removing the only row leaves 0 rows: nothing is selected and
        // Remove is disabled.
        int maxRow = table.getRowCount();
        if (newRow < maxRow)
        {
            table.setRowSelectionInterval(newRow, newRow);
        }
        else if (maxRow > 0)
        {
            table.setRowSelectionInterval(maxRow - 1, maxRow - 1);
        }
        // Remove is enabled only when rows exist and isProEnabled returns true.
        if (maxRow > 0)
        {
            removeButton.setEnabled(JBuilderInfo.isProEnabled());
        }
        else
        {
            removeButton.setEnabled(false);
        }
    }

    /**
     * Returns the selected row in the Table.
     * @return  the selected row or -1 if none selected.
     */
    private int getSelectedRow()
    {
        int row = table.getSelectedRow();
        // The bounds check turns a stale selection index beyond the current row count into -1.
        if (row > -1 && row < table.getRowCount())
        {
            return row;
        }
        return -1;
    }

    public void initialize(BeanInfoModel model)
    {
        this.beanInfo = model;
        table.setModel(beanInfo.getPropertyModel());
        // Selecting row 0 right after binding also sets the Remove button's enabled state for the
        // new model.
        selectRow(0);
        // set up the table appearance;
        TableColumnModel cols = table.getColumnModel();
        for (int i = 0; i < cols.getColumnCount(); i++)
        {
            TableColumn currCol = cols.getColumn(i);

            // Columns 2 and 3 get a preferred width of 50 and all other columns 100; these are
            // only ratios before sizeColumnsToFit distributes the width.
            switch (i)
            {
                case 2:
                case 3:
                    currCol.setPreferredWidth(50);
                    break;
                default:
                    currCol.setPreferredWidth(100);
                    break;
            }
        }
        table.setColumnModel(cols);

        // Enterprise beans do not get the binding combo box.
        if (!beanInfo.isEnterpriseBean())
        {
            // Column 4 gets a combo box editor offering BeanInfoModel.defaultBindings, so a
            // non-enterprise model needs at least five columns or getColumn throws.
            TableColumn managerCol = table.getColumnModel().
                    getColumn(4);
            managerCol.setCellEditor(new DefaultCellEditor(new JComboBox(
                    BeanInfoModel.defaultBindings)));
        }
        // With reordering off, view column positions stay equal to model indices, which keeps the
        // index-based widths and the column 4 editor on the intended columns.
        table.getTableHeader().setReorderingAllowed(false);
        table.sizeColumnsToFit(-1);
    }

    /** Builds the appearance for this panel. */
    private void buildLayout() throws Exception
    {
        // create actionPanel
        Container actionPanel = new ButtonStrip(true, false);
        // Property table scroll pane
        JScrollPane scroll = new JScrollPane(table);

        addButton.setText(StringTable.getString(3));
        removeButton.setText(StringTable.getString(167));

        addButton.addActionListener(this);
        addButton.setDefaultCapable(false);
        // Add depends only on isProEnabled; Remove's enabled state is left to selectRow, which
        // runs in initialize.
        addButton.setEnabled(JBuilderInfo.isProEnabled());

        removeButton.addActionListener(this);
        removeButton.setDefaultCapable(false);

        actionPanel.add(addButton);
        actionPanel.add(removeButton);

        setLayout(new GridBagLayout());

        add(actionPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(8, 8, 4, 8), 0, 0));

        add(scroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 8, 4, 8), 0, 0));

        add(hintLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 8, 8, 8), 0, 0));

        // listen for delete keystrokes on the table.
        table.addKeyListener(this);

        // disallow multiple row selection
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
    }

    public String getPageName()
    {
        return StringTable.getString(149);
    }

    /**
     * As in the other panel, layout failures are printed and the constructor still returns.
     */
    public PropertyTablePanel()
    {
        try
        {
            buildLayout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
