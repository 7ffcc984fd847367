/*
 * Shows a list of directories as a three-column table: two radio-button columns and a path column
 * that cannot be edited. Each radio column has its own ButtonGroup, so at most one row is marked
 * per column. Every model cell holds a Swing component, a JRadioButton or a JTextField.
 * CellRenderer paints that component directly, and RadioButtonEditor hands the same radio to the
 * table when it is clicked. Elements are Url or String values and are matched by the file text
 * shown in the path column. The constructor rebuilds the column model: fixed-width radio columns
 * sized from their header text, and a path column that fills the viewport or fits the longest
 * path.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Panel for viewing and editing a table of paths.
 *
 * <p>Simple table with two extra radio button columns for
 * marking paths.
 */
public class PathSetTablePanel extends PathSetEditorPanel {
    /**
     * Every row's first-column radio joins firstGroup and its second-column radio joins
     * secondGroup. removeRow detaches a button from both groups.
     */
    private ButtonGroup firstGroup = new ButtonGroup();
    private ButtonGroup secondGroup = new ButtonGroup();
    /**
     * Header values in column-index order. They are built after the titles because static
     * initialization follows textual order.
     */
    private static Object[] columnIdentifiers;
    private static final String firstColumnTitle =
            ResourceMessages.getMessage(29);
    private static final String secondColumnTitle =
            ResourceMessages.getMessage(131);
    private static final String pathColumnTitle =
            ResourceMessages.getMessage(128);
    /**
     * These serve both as model indices for each TableColumn and as view indices for
     * pathTable.getValueAt. The two agree because columns are added in this order and reordering
     * is turned off.
     */
    private static final int firstColumnIndex = 0;
    private static final int secondColumnIndex = 1;
    private static final int pathColumnIndex = 2;

    static {
        columnIdentifiers = new Object[] {
                firstColumnTitle, secondColumnTitle, pathColumnTitle
        };
    }

    static String getFirstColumnTitle() {
        return firstColumnTitle;
    }

    static String getSecondColumnTitle() {
        return secondColumnTitle;
    }

    /**
     * Lets the path column's getPreferredWidth measure text with the header font of the given
     * panel.
     */
    static int measureTextOf(PathSetTablePanel parent, String text) {
        return parent.measureTextWidth(text);
    }

    protected void doubleClickElement(Object element) {
        editSelectedListElement();
    }

    /**
     * A String becomes a directory Url built from a File with '/' appended; for example, "lib" is
     * treated as "lib/". A Url is passed to the directory chooser as the starting target, and any
     * other value is returned unchanged.
     */
    protected Object editElement(Object element) {
        if (element instanceof String) {
            element = new Url(new File((String)element + '/'));
        }

        if (element instanceof Url) {
            Url target = (Url)element;
            return UrlChooser.promptForDir(this, target);
        } else {
            return element;
        }
    }

    /**
     * The chooser starts with no target. Whatever it returns goes back to the caller.
     */
    protected Object promptForElement() {
        Url target = null;
        return UrlChooser.promptForDirs(this, target);
    }

    /**
     * Uses the same getFile() text that addRow puts in the path column and markRow compares
     * against.
     */
    protected String getElementName(Object element) {
        if (element instanceof Url) {
            return ((Url)element).getFile();
        } else {
            return super.getElementName(element);
        }
    }

    /**
         * Select the radio button described by <code>column</code> and
         * <code>element</code>.
         *
         * <p>Table locates the path in list and chooses appropriate
         * radio button.
         *
         * <p><code>element</code> argument must be of type
         * <code>Url</code> or <code>String</code> or the invocation
         * is silently ignored.</p>
         *
         * <p>If the element is not in the list, ignore the invocation.</p>
         *
         * <p>If column is not a radio button column, ignore the
         * invocation.</p>
         *
         * <p>Otherwise, select the associated radio button.</p>
         *
         * @param column the column in which <code>element</code> should
         * be selected
         * @param element the <code>Url</code> or
         * <code>String</code> to find and mark
         */
    protected void markRow(int column, Object element) {
        // Reduces a Url to its file text, so it compares equal to the text addRow stored.
        if (element instanceof Url) {
            element = ((Url)element).getFile();
        }
        if (element instanceof String) {
            for (int i = 0; i < pathTable.getRowCount(); i++) {
                String elementAsText = (String)element;
                // Path cells hold JTextFields, so the comparison uses the field's text. Only the
                // first row with matching text is considered.
                String pathAsText = ((JTextField)pathTable.getValueAt(i,
                    pathColumnIndex)).getText();
                if (elementAsText.equals(pathAsText)) {
                    Object thisValue = pathTable.getValueAt(i, column);
                    if (thisValue instanceof JRadioButton) {
                        JRadioButton radio = (JRadioButton)thisValue;
                        radio.setSelected(true);
                    }
                    return;
                }
            }
        } else {
            // element wasn't an instance of Url or String
            return;
        }
    }

    /**
         * Remove table row indexed by <code>row</code> argument.
         *
         * <p>If a radio button in any column is selected, select the one
         * in the next row, or in the previous row if this is the last.</p>
         *
         * @param row the row to be deleted
         */
    protected void removeRow(int row) {
        int newSelectedRowIndex = -1;
        int columns = pathTable.getColumnCount();
        for (int j = 0; j < columns; j++) {
            Object thisValue = pathTable.getValueAt(row, j);
            if (thisValue instanceof JRadioButton) {
                AbstractButton thisButton = (JRadioButton)thisValue;
                JRadioButton radio = (JRadioButton)thisButton;
                if (radio.isSelected()) {
                    // For example, with three rows, removing row 0 moves the mark to row 1, and
                    // removing row 2, the last, moves it to row 1.
                    if (pathTable.getRowCount() > (row + 1)) {
                        newSelectedRowIndex = row + 1;
                    } else {
                        // With a single row, index 0 is the row being removed, so the mark stays
                        // on the button that is about to go.
                        newSelectedRowIndex = Math.max(0, row - 1);
                    }
                    radio = (JRadioButton)pathTable.getValueAt(newSelectedRowIndex, j);
                    radio.setSelected(true);
                }
                // The button belongs to only one group, but it is passed to both so it is detached
                // whichever one holds it.
                firstGroup.remove(thisButton);
                secondGroup.remove(thisButton);
            }
        }
        // The row leaves the model only after its buttons have been moved and detached.
        DefaultTableModel model = (DefaultTableModel)pathTable.getModel();
        model.removeRow(row);
    }

    protected void addRow(Object element) {
        Vector row = new Vector();
        // The row vector follows column order: first radio, second radio, then the path field.
        AbstractButton radioButton = new JRadioButton();
        radioButton.setHorizontalAlignment(SwingConstants.CENTER);
        firstGroup.add(radioButton);
        row.add(radioButton);
        radioButton = new JRadioButton();
        radioButton.setHorizontalAlignment(SwingConstants.CENTER);
        secondGroup.add(radioButton);
        row.add(radioButton);
        // A Url is shown by its file part, and anything else by toString().
        if (element instanceof Url) {
            JTextField field = new JTextField();
            Url url = (Url)element;
            field.setText(url.getFile());
            row.add(field);
        } else {
            row.add(new JTextField(element.toString()));
        }
        DefaultTableModel model = (DefaultTableModel)pathTable.getModel();
        model.addRow(row);
        // The first row added to an empty table is marked in the first column, so one row is
        // always marked once rows exist.
        if (model.getRowCount() == 1) {
            markRow(firstColumnIndex, element);
        }

    }

    /**
     * The path column is the one the base class treats as the list of elements.
     */
    protected int getListColumn() {
        return pathColumnIndex;
    }

    /**
     * Measures with the table header font, without transform, antialiasing or fractional metrics,
     * and adds 10 pixels of padding. For example, a width of 50.7 becomes 50 + 10 = 60.
     */
    private int measureTextWidth(String text) {
        Font headerFont = UIManager.getFont("TableHeader.font");
        FontRenderContext frc = new FontRenderContext(null, false, false);
        final Rectangle2D rect = headerFont.getStringBounds(text, frc);
        int cellWidth = (int)rect.getWidth();
        return cellWidth + 10;
    }

    PathSetTablePanel() {
        ((javax.swing.table.DefaultTableModel)pathTable.getModel()).
            setDataVector(new Object[][] { }, columnIdentifiers);
        javax.swing.table.TableColumnModel columnModel = pathTable.getColumnModel();
        // Removes the auto-created columns so the custom ones below replace them.
        while (columnModel.getColumnCount() > 0) {
            columnModel.removeColumn(columnModel.getColumn(0));
        }
        // DefaultCellEditor requires a component, but RadioButtonEditor hands the table each row's
        // own radio instead of this checkbox.
        javax.swing.table.TableColumn column = new javax.swing.table.TableColumn(firstColumnIndex,
            measureTextWidth(firstColumnTitle),
            new CellRenderer(),
            new RadioButtonEditor(new javax.swing.JCheckBox()));
        column.setResizable(false);
        column.setIdentifier(columnIdentifiers[firstColumnIndex]);
        pathTable.addColumn(column);
        column = new javax.swing.table.TableColumn(secondColumnIndex,
            measureTextWidth(secondColumnTitle),
            new CellRenderer(),
            new RadioButtonEditor(new javax.swing.JCheckBox()));
        column.setResizable(false);
        column.setIdentifier(columnIdentifiers[secondColumnIndex]);
        pathTable.addColumn(column);
        column = new javax.swing.table.TableColumn(pathColumnIndex,
            measureTextWidth(pathColumnTitle),
            new CellRenderer(),
            new TextFieldEditor(new javax.swing.JTextField())) {
            // Width is the viewport width minus both radio columns, raised to the widest path
            // text. For example, a parent of 400 and radios of 60 and 70 give 270, and a path
            // measuring 350 raises it to 350. The table must already have a parent when this runs.
            public int getPreferredWidth() {
                int parentWidth = pathTable.getParent().getWidth();
                int firstColumnWidth =
                    pathTable.getColumn(PathSetTablePanel.getFirstColumnTitle()).getWidth();
                int secondColumnWidth =
                    pathTable.getColumn(PathSetTablePanel.getSecondColumnTitle()).getWidth();
                int result = parentWidth - firstColumnWidth - secondColumnWidth;
                // Is the longest?
                for (int i = 0; i < pathTable.getRowCount(); i++) {
                    JTextField text = (JTextField)pathTable.getValueAt(i, pathColumnIndex);
                    result = Math.max(result, PathSetTablePanel.measureTextOf(PathSetTablePanel.this,
                        text.getText()));
                }
                return result;
            }
        };
        column.setIdentifier(columnIdentifiers[pathColumnIndex]);
        pathTable.addColumn(column);
        pathTable.setShowHorizontalLines(false);
        pathTable.setShowVerticalLines(true);
        // Columns keep their own widths instead of being squeezed, so the path column can grow
        // wider than the view.
        pathTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        pathTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        pathTable.getTableHeader().setReorderingAllowed(false);
        // A non-null tool tip registers the table with the tool tip manager.
        pathTable.setToolTipText("");
    }

    /**
     * Returns the cell's own component, recolored to match the row's selection state. Text fields
     * get a 4-pixel left inset. A null value returns null.
     */
    private class CellRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            if (value == null) {
                return null;
            }
            JComponent component = (JComponent)value;
            if (component instanceof JTextField) {
                JTextField text = (JTextField)component;
                Border standardTextEmptyBorder =
                    new EmptyBorder(0, 4, 0, 0);
                text.setBorder(standardTextEmptyBorder);
            }
            if (isSelected) {
                component.setForeground(UIManager.getColor(
                    "Table.selectionForeground"));
                component.setBackground(UIManager.getColor(
                    "Table.selectionBackground"));
            } else {
                component.setForeground(UIManager.getColor("Table.foreground"));
                component.setBackground(UIManager.getColor("Table.background"));
            }
            return component;
        }
    }

    /**
     * isCellEditable always returns false, so clicks never start editing path text.
     */
    private class TextFieldEditor extends DefaultCellEditor {
        public TextFieldEditor(JTextField component) {
            super(component);
        }

        public boolean isCellEditable(EventObject event) {
            return false;
        }
    }

    /**
     * Editing begins by handing the table the row's own radio with this editor listening to it.
     * Any item change ends editing at once. getCellEditorValue removes the listener and returns
     * the same button, so the model keeps its component and a button never collects repeated
     * listeners.
     */
    private class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
        private JRadioButton radioButton;

        public RadioButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        public void itemStateChanged(ItemEvent event) {
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            radioButton.removeItemListener(this);
            return radioButton;
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            if (value == null) {
                return null;
            }
            // The cell value must be a JRadioButton.
            radioButton = (JRadioButton)value;
            radioButton.addItemListener(this);
            return (Component)value;
        }
    }

}
