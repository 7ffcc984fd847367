/*
 * Edits an ordered list of folder paths held in a table, with Add, Edit, Remove, Move Up and Move
 * Down buttons beside it. Subclasses supply the row operations, the prompt and edit steps, and the
 * column that holds each path's JTextField. Every model change and every selection change goes
 * through tableChangedEvent. It recomputes the button states, rewrites the urls and selectedUrls
 * lists from the table, then notifies change listeners. setLists fills the table and then adopts
 * the caller's lists, so later edits are written back into those same lists.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

abstract class PathListPanel extends JPanel
{
    /**
     * Holds one entry per non-list column: the Url of the first row whose radio button is selected
     * in that column, or null. It is rebuilt by updateUrls and is null while setLists refills the
     * table.
     */
    private ArrayList selectedUrls;
    /**
     * Holds a Url for each table row, built from the list column's text. After setLists this is
     * the caller's own list object, so rewrites show up there.
     */
    private ArrayList urls;
    private JButton moveDownButton;
    private JButton moveUpButton;
    private JButton removeButton;
    private JButton editButton;
    private JButton addButton;
    /**
     * ChangeListeners notified at the end of every tableChangedEvent, in the order added;
     * duplicates are kept and notified twice.
     */
    private ArrayList changeListeners = new ArrayList();
    protected JTable pathTable = new JTable()
    {
        // Returns the path text as the tooltip when the pointer is over the list column, so a path
        // clipped by the column width can still be read; cells in that column are read as
        // JTextField objects.
        public String getToolTipText(MouseEvent e)
        {
            if (e != null)
            {
                java.awt.Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);

                if ((rowIndex != -1) && (colIndex == getListColumn()))
                {
                    final JTextField textField = (JTextField) pathTable.getValueAt(rowIndex, colIndex);
                    return textField.getText();
                }
            }

            return null;
        }
    };
    private JScrollPane listScrollPane;

    private void initComponents() throws Exception
    {
        ((DefaultTableModel) pathTable.getModel()).addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                tableChangedEvent();
            }
        });

        pathTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                tableChangedEvent();
            }
        });

        pathTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    doubleClickSelected();
                }
            }
        });

        // CappedScrollPane gives the table a preferred width of 200 to 400 and a fixed height of
        // 200.
        listScrollPane = new CappedScrollPane(pathTable);

        listScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

        // The scroll pane and its viewport take the table's background, so the empty area below
        // the last row matches the rows.
        listScrollPane.setBackground(pathTable.getBackground());
        listScrollPane.getViewport().setBackground(pathTable.getBackground());
        // Each mnemonic is the first character of its own resource message; the three-argument
        // constructor later replaces some labels but not these mnemonics.
        addButton.setText(ResourceMessages.getMessage(1));
        addButton.setMnemonic(ResourceMessages.getMessage(2).charAt(0));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addListElement();
            }
        });

        editButton.setText(ResourceMessages.getMessage(42));
        editButton.setMnemonic(ResourceMessages.getMessage(43).charAt(0));
        // Edit, Remove and the move buttons start disabled because nothing is selected yet;
        // tableChangedEvent enables them from the selection.
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                editSelectedListElement();
            }
        });

        removeButton.setText(ResourceMessages.getMessage(115));
        removeButton.setMnemonic(ResourceMessages.getMessage(116).charAt(0));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeSelectedListElements();
            }
        });

        moveUpButton.setText(ResourceMessages.getMessage(85));
        moveUpButton.setMnemonic(ResourceMessages.getMessage(86).charAt(0));
        moveUpButton.setEnabled(false);
        moveUpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                moveSelectedListElement(-1);
            }
        });

        moveDownButton.setText(ResourceMessages.getMessage(83));
        moveDownButton.setMnemonic(ResourceMessages.getMessage(84).charAt(0));
        moveDownButton.setEnabled(false);
        moveDownButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                moveSelectedListElement(1);
            }
        });

        this.setLayout(new GridBagLayout());
        // The scroll pane spans all five button rows on the left and takes all the extra width and
        // height.
        this.add(listScrollPane,     new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.BOTH, new Insets(8, 8, 8, 0), 0, 0));
        this.add(addButton,          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
        this.add(editButton,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
        // Only the Remove row has weighty 1.0, so spare vertical space opens below it: Add, Edit
        // and Remove stay at the top and the move buttons sit at the bottom.
        this.add(removeButton,       new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
        this.add(moveUpButton,       new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
        this.add(moveDownButton,     new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    }

    public void updateUI() 
    {
        super.updateUI();
        // Deferred with invokeLater so the table's background is read after the look-and-feel
        // update has reached the table as well. The null check covers the call made by the JPanel
        // constructor, which comes before listScrollPane exists.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                if (listScrollPane != null && listScrollPane.getViewport() != null)
                {
                    listScrollPane.setBackground(pathTable.getBackground());
                    listScrollPane.getViewport().setBackground(pathTable.getBackground());
                }
            }
        });
    }
    
    /**
     * Both lists are rewritten in place rather than replaced, and a null list is skipped. Each
     * path gets a trailing '/' before it becomes a Url.
     */
    private void updateUrls()
    {
        if (urls != null)
        {
            urls.clear();

            for (int row = 0; row < pathTable.getRowCount(); row++)
            {
                java.lang.String value =
                        ((JTextField) pathTable.getModel().getValueAt(row, getListColumn())).getText();
                urls.add(new Url(new File(value + '/')));
            }
        }

        if (selectedUrls != null)
        {
            selectedUrls.clear();

            // Adds one entry per non-list column, in column order. For example, with list column
            // 0, a selected radio button in row 1 of column 1 and none in column 2, the result is
            // [Url of row 1's path, null].
            for (int col = 0; col < pathTable.getColumnCount(); col++)
            {
                if (col == getListColumn())
                {
                    continue;
                }

                Url url = null;

                for (int row = 0; row < pathTable.getRowCount(); row++)
                {
                    java.lang.Object value = pathTable.getValueAt(row, col);
                    if ((value instanceof JRadioButton) && ((JRadioButton) value).isSelected())
                    {
                        java.lang.String folder =
                                ((JTextField) pathTable.getModel().getValueAt(row,
                                    getListColumn())).getText();
                        url = new Url(new File(folder + '/'));
                        // Only the first selected radio button in a column counts.
                        break;
                    }
                }

                selectedUrls.add(url);
            }
        }
    }

    /**
     * Recomputes button enablement from the current selection, resyncs the URL lists, then
     * notifies change listeners.
     */
    protected void tableChangedEvent()
    {
        int[] rows = pathTable.getSelectedRows();

        // With no selection Remove is disabled; otherwise it is enabled only when canRemove
        // accepts every selected row.
        if ((rows == null) || (rows.length == 0))
        {
            removeButton.setEnabled(false);
        }
        else
        {
            boolean allowDelete = true;
            for (int i = 0; i < rows.length; i++)
            {
                if (!canRemove(rows[i]))
                {
                    allowDelete = false;
                    break;
                }
            }
            removeButton.setEnabled(allowDelete);
        }

        // The length test short-circuits, so rows[0] is read only when exactly one row is
        // selected; edit and move act on single rows only.
        editButton.setEnabled((rows.length == 1) && canEdit(rows[0]));

        DefaultTableModel model = (DefaultTableModel) pathTable.getModel();

        moveUpButton.setEnabled((rows.length == 1) && canMoveUp(rows[0], model.getRowCount()));
        moveDownButton.setEnabled((rows.length == 1) && canMoveDown(rows[0], model.getRowCount()));
        addButton.setEnabled(canAdd());
        // updateUrls runs before the listeners are told, so any listener that reads the lists sees
        // the current table.
        updateUrls();

        for (int i = 0; i < changeListeners.size(); i++)
        {
            ChangeListener changeListener = (ChangeListener) changeListeners.get(i);
            // Each listener gets its own new ChangeEvent with this panel as its source.
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    public void removeChangeListener(ChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    public void setMoveButtonsVisible(boolean exposed)
    {
        moveUpButton.setVisible(exposed);
        moveDownButton.setVisible(exposed);
    }

    public void setEditButtonVisible(boolean exposed)
    {
        editButton.setVisible(exposed);
    }

    public void addChangeListener(ChangeListener listener)
    {
        changeListeners.add(listener);
    }

    protected boolean canMoveDown(int index, int size)
    {
        // Moving down is allowed on every row but the last: with size 5, indices 0 to 3 pass.
        return (index < (size - 1));
    }

    protected boolean canMoveUp(int index, int size)
    {
        return (index > 0);
    }

    protected boolean canEdit(int index)
    {
        // The can* hooks permit everything by default; subclasses narrow them per row.
        return true;
    }

    protected boolean canRemove(int index)
    {
        return true;
    }

    protected boolean canAdd()
    {
        return true;
    }

    public void moveSelectedListElement(int direction)
    {
        DefaultTableModel model = (DefaultTableModel) pathTable.getModel();
        int selectedIndex = pathTable.getSelectedRow();
        // A direction of -1 moves the row up and +1 moves it down. For example, row 2 of 5 with
        // direction 1 gives newIndex 3 and moveRow(2, 2, 3); targets outside the table, such as
        // row 0 moving up, are ignored.
        int newIndex = (selectedIndex + direction);

        if ((selectedIndex == -1) || (newIndex < 0) || (newIndex >= model.getRowCount()))
        {
            return;
        }

        model.moveRow(selectedIndex, selectedIndex, newIndex);
        // Reselects the row at its new index so the highlight follows it; this also re-runs
        // tableChangedEvent for the button states.
        pathTable.getSelectionModel().setSelectionInterval(newIndex, newIndex);
        scrollRowVisible(newIndex);
    }

    private void doubleClickSelected()
    {
        int rowIndex = pathTable.getSelectedRow();

        if (rowIndex == -1)
        {
            return;
        }

        java.lang.Object value = pathTable.getValueAt(rowIndex, getListColumn());
        doubleClickElement(value);
    }

    public void removeSelectedListElements()
    {
        int[] rows = pathTable.getSelectedRows();
        DefaultTableModel model = (DefaultTableModel) pathTable.getModel();
        // Rows are removed from the highest index down, so each removal leaves the lower indices
        // still to be removed unchanged.
        Arrays.sort(rows);

        for (int i = rows.length - 1; i >= 0; i--)
        {
            int row = rows[i];
            removeRow(row);

            // When the removed row was the last one, the selection falls back to the row above.
            // For example, with rows {1, 3} selected out of 4 and removeRow dropping one model
            // row: removing 3 leaves 3 rows, so row 2 is selected; removing 1 leaves 2 rows, so
            // row 1 is selected.
            if (row == model.getRowCount())
            {
                row--;
            }

            // If the table is now empty, row is -1 and nothing is selected.
            if (row >= 0)
            {
                pathTable.getSelectionModel().setSelectionInterval(row, row);
            }
        }
    }

    public void editSelectedListElement()
    {
        int selectedIndex = pathTable.getSelectedRow();

        if (selectedIndex != -1)
        {
            java.lang.Object value = pathTable.getValueAt(selectedIndex, getListColumn());

            if (value instanceof JTextField)
            {
                // For a text-field cell, editElement receives the field's text. A returned Url
                // replaces that text with its file part, and any other result is dropped.
                java.lang.Object edited = editElement(((JTextField) value).getText());

                if (edited instanceof Url)
                {
                    ((JTextField) value).setText(((Url) edited).getFile());
                }
            }
            else
            {
                // Any other cell value is passed as is and replaced by whatever editElement
                // returns.
                value = editElement(value);
            }

            // A null result leaves the cell unchanged. For a text field the same object is stored
            // back, which still fires a model change.
            if (value != null)
            {
                pathTable.setValueAt(value, selectedIndex, getListColumn());
            }
        }
    }

    protected void addListElement(Object value)
    {
        // An Object[] adds each element in order, then selects and scrolls to the last row; a
        // single non-null value is added the same way, and null adds nothing.
        if (value instanceof Object[])
        {
            Object[] items = (Object[]) value;
            for (int i = 0; i < items.length; i++)
            {
                addRow(items[i]);
            }
            int selectedIndex = (pathTable.getRowCount() - 1);
            pathTable.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
            scrollRowVisible(selectedIndex);
        }
        else
        {
            if (value != null)
            {
                addRow(value);
                int selectedIndex = (pathTable.getRowCount() - 1);
                pathTable.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
                scrollRowVisible(selectedIndex);
            }
        }
    }

    public void addListElement()
    {
        addListElement(promptForElement());
    }

    private void scrollRowVisible(int selectedIndex)
    {
        // Scrolls column 1 of the given row into view.
        Rectangle rect = pathTable.getCellRect(selectedIndex, 1, false);

        if (rect != null)
        {
            pathTable.scrollRectToVisible(rect);
        }
    }

    /**
     * A double click edits the selected row unless a subclass overrides this.
     */
    protected void doubleClickElement(Object value)
    {
        editSelectedListElement();
    }

    protected abstract Object editElement(Object o);

    protected abstract Object promptForElement();

    /**
     * setLists calls this with each index of the selected list and the element at that index.
     */
    protected abstract void markRow(int row, Object element);

    protected abstract void removeRow(int row);

    protected abstract void addRow(Object obj);

    /**
     * Gives the column of path JTextFields used by tooltips, URL building, edits and double
     * clicks.
     */
    protected abstract int getListColumn();

    protected JButton getMoveDownButton()
    {
        return moveDownButton;
    }

    protected JButton getMoveUpButton()
    {
        return moveUpButton;
    }

    protected JButton getRemoveButton()
    {
        return removeButton;
    }

    protected JButton getEditButton()
    {
        return editButton;
    }

    protected JButton getAddButton()
    {
        return addButton;
    }

    protected JScrollPane getListScrollPane()
    {
        return listScrollPane;
    }

    public void setEnabled(boolean enabled)
    {
        // Disabling turns off the table and every button. Enabling restores only the table and
        // Add; the other buttons stay off until the next tableChangedEvent recomputes them from
        // the selection.
        if (enabled == false)
        {
            editButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            removeButton.setEnabled(false);
            pathTable.setEnabled(false);
            addButton.setEnabled(false);
        }
        else
        {
            pathTable.setEnabled(true);
            addButton.setEnabled(true);
        }
    }

    /**
     * Clears the table from the bottom row up, adds each path, marks each selected entry, then
     * adopts both lists. The fields are nulled first so that any updateUrls triggered by model
     * changes during the rebuild leaves the lists alone.
     */
    public synchronized void setLists(ArrayList paths, ArrayList selected)
    {
        urls = null;
        selectedUrls = null;

        DefaultTableModel model = (DefaultTableModel) pathTable.getModel();

        int rows = model.getRowCount();

        for (int i = rows - 1; i >= 0; i--)
        {
            removeRow(i);
        }

        for (int i = 0; i < paths.size(); i++)
        {
            addRow(paths.get(i));
        }

        for (int i = 0; i < selected.size(); i++)
        {
            markRow(i, selected.get(i));
        }

        // From here on, updateUrls rewrites the caller's lists in place on every table change.
        urls = paths;
        selectedUrls = selected;
    }

    protected String getElementName(Object value)
    {
        // By default the displayed name is the value's toString.
        return value.toString();
    }

    PathListPanel(String addButtonText, String editButtonText,
        String removeButtonText)
    {
        // Runs the no-argument constructor first, then replaces the resource labels with the given
        // texts.
        this();
        addButton.setText(addButtonText);
        editButton.setText(editButtonText);
        removeButton.setText(removeButtonText);
    }

    PathListPanel()
    {
        // The buttons must exist before initComponents, which configures and lays them out.
        addButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        moveUpButton = new JButton();
        moveDownButton = new JButton();
        urls = new ArrayList();
        selectedUrls = new ArrayList();

        try
        {
            initComponents();
        }
        catch (Exception e)
        {
            // A failure during setup is printed, and the panel is left only partly built.
            e.printStackTrace();
        }
    }
}
