/*
 * Lets a user choose a master and a detail item from two combos and edit up to fifteen
 * master/detail column pairs in a two-column table whose cells are edited through column combos.
 * Item listeners on those combos turn each edit into pair changes on the working RelationshipInfo,
 * while tableData holds the shown strings and has to stay in step with the pairs by row index. The
 * typed constructors store the item lists and pick the current items and relationship; initialize
 * then builds the controls, and reloadControls either shows the passed relationship or guesses
 * pairs. updateStatusText classifies the pairs by key columns, and validData checks them before
 * the link is accepted.
 */
package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.ForeignKey;
import com.borland.jdbcx.metadata.IndexInfo;
import com.borland.jdbcx.metadata.IndexedColumn;
import com.borland.jdbcx.metadata.PrimaryKey;
import com.borland.jdbcx.metadata.TableInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
*   Panel for editing the column pairs that link a master table to a
*   detail table.
*/
public class LinkageGridPanel extends JPanel
{
    // control declarations:
    JRadioButton bothWaysButton;
    JRadioButton detailToMasterButton;
    JRadioButton masterToDetailButton;
    GridBagLayout directionLayout;
    JPanel directionPanel;
    GridBagLayout mainLayout;
    /**
     * The three check boxes write straight into the working relationship from their action
     * listeners; reloadControls sets them from the passed relationship on entry.
     */
    JCheckBox cascadeDeleteBox;
    JCheckBox cascadeUpdateBox;
    JCheckBox delayDetailBox;
    GridBagLayout checkBoxLayout;
    JPanel checkBoxPanel;
    GridBagLayout statusLayout;
    JMenuItem extraMenuItem;
    JMenuItem clearAllMenuItem;
    JMenuItem clearRowMenuItem;
    JMenuItem clearColumnMenuItem;
    /**
     * Shared by the table and both column combos; updateMenuState enables its clear items just
     * before each showing.
     */
    JPopupMenu popupMenu;
    JLabel statusLabel;
    JPanel statusPanel;
    GridBagLayout contentLayout;
    /**
     * The table combos list the names of masterItems and detailItems; a selection reloads the
     * column combos and recomputes the pairs unless suppressEvents is set.
     */
    JComboBox detailTableCombo;
    JComboBox masterTableCombo;
    JLabel infoLabel;
    JLabel detailLabel;
    JLabel masterLabel;
    JScrollPane tableScrollPane;
    /**
     * Both column combos serve as the cell editors of their table columns, so a cell edit arrives
     * as an item event on the combo, handled by onMasterColumnChanged or onDetailColumnChanged.
     */
    JComboBox detailColumnCombo;
    JComboBox masterColumnCombo;
    /**
     * Built in the constructor over tableModel; updateColumnHeaders later gives it a new model
     * each time the headers are refreshed.
     */
    JTable pairTable;

    // headers (array of) column names: the two table names
    String[] columnHeaders = new String[2];

    // tableModel: model class for all displayed columns
    TableModel tableModel;

    MenuItem legacyMenuItem;
    Menu legacySubMenu;
    MenuItem legacySubMenuItem;
    Menu legacyMenu;
    MenuBar legacyMenuBar;
    /**
     * Holds every visible control and is the single child added to this panel in initComponents.
     */
    JPanel contentPanel;

    // statusPrefix: a string to preface the status string
    String statusPrefix;

    // the table columns that hold the master and the detail column names
    static int masterColumnIndex = 0;
    /**
     * Besides naming table columns, these indexes pick the side inside each pair array of the
     * relationship, as in pairs[i][masterColumnIndex]; autoDetectPairs and isPrimaryKeyPairs use
     * the literal indexes 0 and 1, so the values have to stay 0 and 1.
     */
    static int detailColumnIndex = 1;

    // a static string constant that displays when there is no selected item
    static String blankValue = " ";

    // useUniqueIndexes: flag to indicate if unique indexes count as keys
    // when the relation type is determined
    private boolean useUniqueIndexes;

    // allowPKOnlyLink: flag to indicate if a link made only of the primary
    // keys of both tables is allowed
    private boolean allowPKOnlyLink;

    // allowDirectionality: flag to indicate if the direction of the
    // relationship may be specified
    boolean allowDirectionality;

    // allowCircularRelations: flag to indicate when a relationship
    // that forms a "loop" between tables is allowed or not
    boolean allowCircularRelations;

    // enableManyToMany: flag to indicate if many-to-many (or no) relationships
    // are accepted
    boolean enableManyToMany;

    // ownerFrame: the frame that is parent (owner) of message dialogs
    Frame ownerFrame;

    // unused
    Types sqlTypesHolder;

    // set while the controls are being reloaded, so that the table combo
    // listeners ignore the resulting events
    boolean suppressEvents;

    // pendingEdit: suppresses the detail column listener's pair handling
    boolean pendingEdit;

    // selectedColumn: column of the selected cell, -1 when none
    int selectedColumn;

    // selectedRow: row of the selected cell, -1 when none
    int selectedRow;

    // detailItemVector: the detail items passed to the Vector constructor
    Vector detailItemVector;

    // masterItemVector: the master items passed to the Vector constructor
    Vector masterItemVector;

    // originalRelationship: the relationship that was passed in
    RelationshipInfo originalRelationship;

    // relationship: the relationship being edited
    RelationshipInfo relationship;

    // detailItem: the selected detail item
    RelationshipItem detailItem;

    // masterItem: the selected master item
    RelationshipItem masterItem;

    // detailItems and masterItems: the detail and master items to choose from
    RelationshipItem[] detailItems;
    /**
     * onMasterTableChanged and onDetailTableChanged index these arrays by the combo's selected
     * index, so their order has to match the combo entries; that holds when every item is non-null
     * and has a non-empty name, since the fill methods skip the others.
     */
    RelationshipItem[] masterItems;

    // tableData: cell values of the pair table
    Object[][] tableData = new Object[15][2];

    /**
     * Stores direction code 1; reloadControls maps a stored 1 back to this button, 0 to
     * detailToMasterButton and 2 to bothWaysButton, so the codes in the three direction handlers
     * must stay paired with those buttons.
     */
    void onMasterToDetailDirection(ActionEvent e) {
        relationship.setDirectionality(1);
    }

    void onDetailToMasterDirection(ActionEvent e) {
        relationship.setDirectionality(0);
    }

    void onBothWaysDirection(ActionEvent e) {
        relationship.setDirectionality(2);
    }

    /**
     * Each check box handler copies the box state into the relationship at once, so the stored
     * option follows the box from the first click on.
     */
    void onCascadeDeleteToggled(ActionEvent e) {
        relationship.setCascadeDelete(cascadeDeleteBox.isSelected());
    }

    void onCascadeUpdateToggled(ActionEvent e) {
        relationship.setCascadeUpdate(cascadeUpdateBox.isSelected());
    }

    void onDelayDetailToggled(ActionEvent e) {
        relationship.setDelayDetail(delayDetailBox.isSelected());
    }

    /**
     * After the clear, cell (0, 0) is the only cell isCellEditable allows while every cell is
     * empty, so editing restarts at the top.
     */
    public void clearAllItem_actionPerformed(ActionEvent e) {
        clearAllPairs();
        pairTable.editCellAt(0, 0);
    }

    /**
     * Acts only when a cell has been selected, since startEditingRow works on selectedRow.
     */
    public void clearRowItem_actionPerformed(ActionEvent e) {
        if (selectedRow > -1) {
            startEditingRow(selectedRow);
        }
    }

    /**
     * Needs both a row and a column, because setPairValue clears just that one cell.
     */
    public void clearColumnItem_actionPerformed(ActionEvent e) {
        if (selectedRow > -1 && selectedColumn > -1) {
            setPairValue(selectedRow, selectedColumn);
        }
    }

    public void newRowItem_actionPerformed(ActionEvent e) {
    }

    /**
    *   Enables the clear items of the popup menu depending on the given cell
    *   and the other cell of its row.
    */
    void updateMenuState(int columnIndex, int rowIndex) {
        // Both items start enabled, which is also the result when either index is -1. Example: a
        // detail cell holding blankValue next to a filled master cell disables clearColumnMenuItem
        // only; when both cells of the row are blank, clearRowMenuItem is disabled too.
        boolean bEnable = true;
        boolean bEnableAll = true;
        if (columnIndex > -1 && rowIndex > -1) {
            // Cells hold either "" from clearPairCells or blankValue from setPairValue, and the
            // trim makes both count as empty; the cast and trim need a non-null String in every
            // cell.
            if (((String)tableData[rowIndex][columnIndex]).trim().equals("")) {
                bEnable = false;
                int columnIndex2;
                if (columnIndex == masterColumnIndex) {
                    columnIndex2 = detailColumnIndex;
                }
                else {
                    columnIndex2 = masterColumnIndex;
                }
                if (((String)tableData[rowIndex][columnIndex2]).trim().equals("")) {
                    bEnableAll = false;
                }
            }
        }
        clearColumnMenuItem.setEnabled(bEnable);
        clearRowMenuItem.setEnabled(bEnableAll);
    }

    /**
     * The menu state comes from the last selected cell, not from the point that was clicked.
     */
    void showPopup(MouseEvent e, boolean left) {

        popupMenu.setInvoker(this);

        // update menu before it shows
        updateMenuState(selectedColumn, selectedRow);

        // position the menu at the mouse point on screen
        Point pt = e.getPoint();
        // The event point is relative to pairTable and is converted to screen coordinates, which
        // JPopupMenu.setLocation expects.
        SwingUtilities.convertPointToScreen(pt, pairTable);
        // When left is true the menu is moved right by the width of masterColumnCombo.
        if (left) {
            pt.x = pt.x + masterColumnCombo.getWidth();
        }
        popupMenu.setLocation(pt.x, pt.y);

        popupMenu.setVisible(true);
    }

    void onMasterComboMouse(MouseEvent e) {
        // The modifiers must equal BUTTON3_MASK exactly, so a right click with a modifier key held
        // down shows no menu.
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
            showPopup(e, true);
        }
    }

    void onDetailComboMouse(MouseEvent e) {
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
            showPopup(e, false);
        }
    }

    /**
     * Unlike showPopup, this uses the cell under the mouse for the menu state; columnAtPoint and
     * rowAtPoint give -1 outside the cells, which leaves both clear items enabled.
     */
    void onTableMouse(MouseEvent e) {
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
            pairTable.add(popupMenu);
            popupMenu.setInvoker(this);
            Point pt = e.getPoint();
            int col = pairTable.columnAtPoint(pt);
            int row = pairTable.rowAtPoint(pt);
            updateMenuState(col, row);
            SwingUtilities.convertPointToScreen(pt, pairTable);
            popupMenu.setLocation(pt.x, pt.y);
            popupMenu.setVisible(true);
        }
    }

    /**
     * Runs only on SELECTED events. The row and column come from selectedRow and selectedColumn,
     * which must name a valid cell because row indexes tableData directly; nothing changes unless
     * the row's master text and the combo's detail text both resolve through findColumn and the
     * selected column is the detail one.
     */
    void onDetailColumnChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            int row = selectedRow;
            int col = selectedColumn;
            String masterComboColumn;
            String detailComboColumn;
            ColumnInfo master = null;
            ColumnInfo detail = null;
            masterComboColumn = (String)tableData[row][masterColumnIndex];
            master = findColumn(masterComboColumn, true);
            detailComboColumn = (String)detailColumnCombo.getSelectedItem();
            detail = findColumn(detailComboColumn, false);
            if (master != null && detail != null) {
                if (col == detailColumnIndex) {
                    // Three outcomes follow: a blank choice removes the row's pair, a pair already
                    // stored is rejected, and any other choice replaces or appends the pair for
                    // this row.
                    if (((String)detailColumnCombo.getSelectedItem()).trim().equals("")) {
                        // user has cleared the combo item
                        if (!pendingEdit) {
                            int index;
                            // index stays -1 for rows past the stored pairs, which exist only as
                            // table cells. Example: with 2 pairs, row 3 gives -1 and nothing is
                            // removed, while row 1 gives 1 and pair 1 is removed when its master
                            // cell is blank too.
                            if (row < relationship.getSize()) {
                                index = row;
                            }
                            else {
                                index = -1;
                            }
                            if (((String)tableData[row][masterColumnIndex]).trim().equals("") && index > -1) {
                                relationship.removePair(index);
                            }
                        }
                    } else if (relationship.findPair(master, detail) > -1) {
                        // the pair exists already: reject the detail column
                        if (!pendingEdit) {
                            // For a duplicate, the error is shown, the detail cell is blanked
                            // through setPairValue and the combo goes back to its blank first
                            // item.
                            String msg = LinkageResources.getString(12);
                            String title = LinkageResources.getString(37);
                            showError(title, msg);
                            setPairValue(selectedRow, detailColumnIndex);
                            detailColumnCombo.setSelectedIndex(0);
                        }
                    } else {
                        // Rows below the pair count replace the pair of the same index and any
                        // other row appends. Because isCellEditable only opens a cell after every
                        // earlier cell is filled, an appended pair lands at the index of its row;
                        // example: with 2 pairs, editing row 2 appends pair 2.
                        if (row < relationship.getRelationshipPairs().length) {
                            relationship.replacePair(master, detail, row);
                        }
                        else {
                            relationship.addPair(master, detail);
                        }
                    }
                    // The relation type and status text are recomputed after each handled detail
                    // edit.
                    updateStatusText();
                }
            }
            // pendingEdit is cleared after each SELECTED event, so a set flag affects the next
            // selection only.
            pendingEdit = false;
        }
    }

    /**
     * bEdited starts true and is set false on the paths that change nothing, so the status is
     * recomputed only after a real change. Like the detail handler, this needs selectedRow and
     * selectedColumn to name a valid cell.
     */
    void onMasterColumnChanged(ItemEvent event) {
        boolean bEdited = true;
        if (event.getStateChange() == ItemEvent.SELECTED) {
            if (selectedRow > -1 && selectedColumn > -1) {

                // A blank master choice removes the row's pair only when its detail cell is blank
                // too; removeRelationshipPair then moves the later rows up.
                if (((String)masterColumnCombo.getSelectedItem()).trim().equals("")) {
                    // user has cleared the combo item
                    String cellValue = (String)tableData[selectedRow][detailColumnIndex];
                    if (cellValue != null) {
                        if (cellValue.trim().equals("")) {
                            removeRelationshipPair(selectedRow);
                        }
                    }
                    else {
                        bEdited = false;
                    }
                }
                else {

                    // the user changed the master column of an existing pair
                    String cellValue = (String)tableData[selectedRow][detailColumnIndex];
                    if (cellValue != null) {

                        // if the pair's detail column isn't set, bail out
                        if (cellValue.trim().equals("")) {
                            bEdited = false;
                        }
                        else {
                            // Both texts are resolved back to columns and the pair at selectedRow
                            // is replaced, so a master change takes effect only when the row
                            // already has a detail column.
                            ColumnInfo masterSent = findColumn((String)masterColumnCombo.
                                getSelectedItem(), true);
                            ColumnInfo detailSent = findColumn(cellValue, false);
                            if (masterSent != null && detailSent != null) {
                                relationship.replacePair(masterSent, detailSent,
                                    selectedRow);

                                // clear the detail column if its type no longer matches
                                int m_sqlType = masterSent.getSqlType();
                                int m_length = masterSent.getLength();
                                if (detailSent != null && (detailSent.getSqlType() != m_sqlType || detailSent.getLength() != m_length)) {
                                    // setValueAt goes through the table model into tableData;
                                    // paintAll then redraws the panel at once.
                                    pairTable.setValueAt(" ", selectedRow, detailColumnIndex);
                                    paintAll(getGraphics());
                                    updateDetailColumnFilter();
                                }
                            }
                        }
                    }
                    else {
                        bEdited = false;
                    }
                }
                if (bEdited) {
                    updateStatusText();
                }
            }
        }
    }

    /**
     * Unlike the master handler, this does not check for SELECTED, so it acts on every item event
     * the combo fires. The combo index picks the item from detailItems, and reloadControls(false)
     * rebuilds the column combos and guesses new pairs.
     */
    void onDetailTableChanged(ItemEvent e) {
        // suppressEvents is set by reloadControls, whose combo filling fires item events that must
        // not start a nested reload.
        if (!suppressEvents) {
            int iResult = detailTableCombo.getSelectedIndex();
            detailItem = detailItems[iResult];
            reloadControls(false);
        }
    }

    /**
     * Reacts to SELECTED events only; the selected index picks the item from masterItems before
     * the reload.
     */
    void onMasterTableChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (!suppressEvents) {
                int iResult = masterTableCombo.getSelectedIndex();
                masterItem = masterItems[iResult];
                reloadControls(false);
            }
        }
    }

    /**
    *   Finds the column named by a "column" or "table.column" string in the
    *   master or the detail tables.
    */
    ColumnInfo findColumn(String qualifiedName, boolean isMaster) {
        // Example: "ORDERS.ID" on the master side finds the table named ORDERS in the master list
        // and then its field ID, while a bare "ID" looks only in the first table of the side. The
        // split is at the first dot, so "A.B.C" looks for the column "B.C" in table A.
        String columnName = null;
        String tableName = null;
        if (qualifiedName.trim() != "") {
            TableInfo tableInfo = null;
            Vector itemInfo;
            if (isMaster) {
                itemInfo = masterItem.getTableInfoList();
            }
            else {
                itemInfo = detailItem.getTableInfoList();
            }
            int indexOfDot = qualifiedName.indexOf(".");
            if (indexOfDot > -1) {
                tableName = qualifiedName.substring(0, indexOfDot);
                // A name ending in the dot, such as "ORDERS.", leaves columnName null, so the
                // lookup returns null.
                if (qualifiedName.length() > indexOfDot + 1) {
                    columnName = qualifiedName.substring(indexOfDot + 1);
                }
                for (int k = 0; k < itemInfo.size(); k++) {
                    if (((TableInfo)itemInfo.elementAt(k)).getTableName().equals(tableName)) {
                        tableInfo = (TableInfo)itemInfo.elementAt(k);
                        break;
                    }
                }
            }
            else {
                tableInfo = (TableInfo)itemInfo.elementAt(0);
                columnName = qualifiedName;
            }
            // null also comes back when no table has that name or no field name equals the column
            // name exactly, as equals is case-sensitive.
            if (tableInfo != null && columnName != null) {
                ColumnInfo[] fields = tableInfo.getFields();
                for (int j = 0; j < fields.length; j++) {
                    if (fields[j].getColumnName().equals(columnName)) {
                        return fields[j];
                    }
                }
            }
        }
        return null;
    }

    // the column name, qualified with the table name when the side has more
    // than one table
    public String getColumnString(ColumnInfo info, boolean isMaster) {
        // Every string in the pair cells and column combos comes from here, which is why cell text
        // can be compared with combo items and with the names built in autoDetectPairs. A side
        // with more than one table gives getTableAndColumnName; a side with one table gives the
        // bare column name.
        String returnValue = "";
        boolean qualifyingName = false;
        int total = 0;
        if (isMaster) {
            total = masterItem.getTableInfoList().size();
            qualifyingName = total > 1;
        }
        else {
            total = detailItem.getTableInfoList().size();
            qualifyingName = total > 1;
        }
        if (qualifyingName) {
            returnValue = info.getTableAndColumnName();
        }
        else
        {
            returnValue = info.getColumnName();
        }
        return returnValue;
    }

    /**
    *   The removeRelationshipPair method removes a pair from the relationship
    *   and refills the table cells with the remaining pairs.
    */
    void removeRelationshipPair(int iNext) {
        // Example: with pairs A, B and C, removing index 1 leaves rows 0 and 1 showing A and C and
        // blanks row 2, so the cell rows stay aligned with the pair indexes.
        relationship.removePair(iNext);

        // Every row is blanked first, so the row freed by the removal does not keep its old
        // strings.
        clearPairCells();

        ColumnInfo[][] relationshipPairs = relationship.getRelationshipPairs();

        for (int i = 0; i < relationshipPairs.length; i++) {
            ColumnInfo pair;
            pair = relationshipPairs[i][masterColumnIndex];
            tableData[i][masterColumnIndex] = getColumnString(pair, true);
            pair = relationshipPairs[i][detailColumnIndex];
            tableData[i][detailColumnIndex] = getColumnString(pair, false);
        }
        // The model fires no change events, so the table is revalidated and repainted here.
        pairTable.validate();
        pairTable.repaint();
    }

    /**
    *   The startEditingRow method clears the selected row and starts editing
    *   its master cell.
    */
    void startEditingRow(int rowIndex) {
        // The detail cell is cleared through setPairValue; then the master combo is put on its
        // blank item, which onMasterColumnChanged handles as a cleared master if the selection
        // changes, before editing starts on the row's master cell.
        setPairValue(selectedRow, detailColumnIndex);
        masterColumnCombo.setSelectedIndex(0);
        pairTable.editCellAt(selectedRow, masterColumnIndex);
    }

    /**
    *   The following method clears the specified cell of the pair table.
    *   NOTE: columnIndex must be -either- masterColumnIndex or detailColumnIndex
    */
    void setPairValue(int rowIndex, int columnIndex) {
        ColumnInfo masterColumn = null;
        ColumnInfo detailColumn = null;
        ColumnInfo[][] cVal = relationship.getRelationshipPairs();
        // Rows up to the pair count are accepted and a row past it holds no pair, so nothing is
        // done for it. Example: with 2 pairs, row 2 only blanks the cell, while row 0 or 1 also
        // rewrites the stored pair.
        if (rowIndex <= cVal.length && ((columnIndex == masterColumnIndex) || (columnIndex == detailColumnIndex))) {
            if (rowIndex == cVal.length) {
                tableData[rowIndex][columnIndex] = blankValue;
            }
            else {
                if (columnIndex == masterColumnIndex) {
                    // Instead of removing the pair, the cleared side gets a placeholder column in
                    // the side's first table, named blankValue with SQL type NULL and length 0, so
                    // the pair keeps its index and the later rows stay aligned with their cells.
                    TableInfo tableInfo = ((TableInfo)(masterItem.getTableInfoList().elementAt(0)));
                    masterColumn = new ColumnInfo(tableInfo);
                    masterColumn.setColumnName(blankValue);
                    masterColumn.setSqlType(java.sql.Types.NULL);
                    masterColumn.setLength(0);
                    detailColumn = cVal[rowIndex][detailColumnIndex];
                }
                else {
                    TableInfo tableInfo = ((TableInfo)(detailItem.
                        getTableInfoList().elementAt(0)));
                    detailColumn = new ColumnInfo(tableInfo);
                    detailColumn.setColumnName(blankValue);
                    detailColumn.setSqlType(java.sql.Types.NULL);
                    detailColumn.setLength(0);
                    masterColumn = cVal[rowIndex][masterColumnIndex];
                }
                if (masterColumn != null && detailColumn != null) {
                    tableData[rowIndex][columnIndex] = blankValue;
                    relationship.replacePair(masterColumn, detailColumn, rowIndex);
                }
            }
            pairTable.validate();
            pairTable.repaint();
            // The combo of the cleared column goes back to its blank first item.
            if (columnIndex == masterColumnIndex) {
                masterColumnCombo.setSelectedIndex(0);
            }
            else {
                detailColumnCombo.setSelectedIndex(0);
            }
        }
    }

    /**
    *   The clearAllPairs method redefines the column array to have no items.
    */
    void clearAllPairs() {
        // Blanks every cell and empties the stored pairs; the status line is left as it was.
        clearPairCells();
        relationship.setRelationshipPairs(new ColumnInfo[0][0]);
        pairTable.validate();
        pairTable.repaint();

        // Index 0 is the blank item that both fill methods put first.
        masterColumnCombo.setSelectedIndex(0);
        detailColumnCombo.setSelectedIndex(0);
    }

    /**
    * True if the given columns are exactly the primary key columns of the table.
    */
    boolean isPrimaryKeyMatch(TableInfo tableInfo,
                                         ColumnInfo[] primaryKeyColumns) {
        // Matching is by column name, ignores order and needs equal counts. Example: a key on (ID,
        // LINE) matches the columns (LINE, ID) but not (ID) alone; a missing key or a null array
        // gives false.
        PrimaryKey primaryKey = tableInfo.getPrimaryKey();
        if ((primaryKey != null) && (primaryKeyColumns != null)) {
            ColumnInfo[] pkFields = primaryKey.getPrimaryKeyFields();
            if ((pkFields != null) &&
                (pkFields.length == primaryKeyColumns.length)) {
                boolean bResult = true;
                for (int i = 0; i < primaryKeyColumns.length; i++) {
                    int j = 0;
                    for (; j < pkFields.length; j++) {
                        if (primaryKeyColumns[i].getColumnName().equals(
                            pkFields[j].getColumnName())) {
                            break;
                        }
                    }
                    // j reaching pkFields.length means no key field had this name.
                    if (j == pkFields.length) {
                        bResult = false;
                        break;
                    }
                }

                return bResult;
            }
        }

        return false;
    }

    /**
    * True if unique indexes are used and the given columns match a unique
    * index of the table.
    */
    boolean isUniqueIndexMatch(TableInfo tableInfo,
                                          ColumnInfo[] indexColumns) {
        // With the flag off, unique indexes play no part in the relation type.
        if (useUniqueIndexes == false) {
            return false;
        }
        boolean isMatch = false;

        IndexInfo[] indexes = tableInfo.getIndexes();

        if ((indexes != null) && (indexColumns != null)) {
            // Each unique index with as many columns as were given is tried, and every index
            // column must appear among the given ones by name. Example: a unique index on CODE
            // matches the single column CODE. The first matching index ends the search with true.
            for (int i = 0; i < indexes.length; i++) {
                if (indexes[i].getUnique()) {
                    IndexedColumn[] indexedColumns = indexes[i].
                        getIndexedColumns();

                    if ((indexedColumns != null) &&
                        (indexedColumns.length == indexColumns.length)) {
                        // isMatch is reset for each index tried, so one failed index does not stop
                        // the later ones.
                        isMatch = true;

                        for (int j = 0; j < indexedColumns.length; j++) {
                            boolean found = false;
                            for (int k = 0; k < indexColumns.length; k++) {
                                ColumnInfo colInfo = indexedColumns[j].getField();
                                if (indexColumns[k].getColumnName().equals(
                                    colInfo.getColumnName())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                isMatch = false;
                                break;
                            }
                        }
                        if (isMatch) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
    *   Determines the relation type from the key columns of the pairs and
    *   shows it in the status line.
    */
    void updateStatusText() {
        // status starts as the linkage title, which stays when the pairs are empty or null.
        String status = new String(statusPrefix + "" + relationship.linkageTitle);

        if (relationship != null) {

            ColumnInfo[][] pairs = relationship.getRelationshipPairs();

            if (pairs != null) {
                // Relation type 0 marks a link without pairs; validData treats it like type 4 when
                // many-to-many links are off.
                if (pairs.length == 0) {
                    relationship.setRelationType(0);
                }
                else {
                    // establish master and detail column lists
                    ColumnInfo[] masterColumnList = new ColumnInfo[pairs.length];
                    ColumnInfo[] detailColumnList = new ColumnInfo[pairs.length];
                    for (int i = 0; i < pairs.length; i++) {
                        masterColumnList[i] = pairs[i][masterColumnIndex];
                        detailColumnList[i] = pairs[i][detailColumnIndex];
                    }
                    // Key checks run only for a side made of a single table; for a side of several
                    // tables both of its flags stay false.
                    boolean isDetailTableOnly = detailItem.getTableInfoList().size() == 1;
                    boolean isMasterTableOnly = masterItem.getTableInfoList().size() == 1;

                    TableInfo masterTable = (TableInfo)(masterItem.
                        getTableInfoList().elementAt(0));
                    TableInfo detailTable = (TableInfo)(detailItem.
                        getTableInfoList().elementAt(0));
                    boolean masterPK = false;
                    boolean detailPK = false;
                    boolean masterUI = false;
                    boolean detailUI = false;

                    if (isDetailTableOnly) {
                        detailPK = isPrimaryKeyMatch(detailTable, detailColumnList);
                    }
                    if (isMasterTableOnly) {
                        masterPK = isPrimaryKeyMatch(masterTable, masterColumnList);
                        masterUI = isUniqueIndexMatch(masterTable, masterColumnList);
                    }
                    if (isDetailTableOnly) {
                        detailUI = isUniqueIndexMatch(detailTable, detailColumnList);
                    }

                    // Type 1 when both sides match a primary key or unique index, 2 when only the
                    // master does, 3 when only the detail does and 4 when neither does. Example:
                    // master columns equal to the master primary key, with detail columns matching
                    // no key, give type 2 and the detailColumnsTitle text.
                    if ((masterPK && detailPK) || (masterPK && detailUI) ||
                        (masterUI && detailPK) || (masterUI && detailUI)) {
                        status = new String(statusPrefix + relationship.
                                            masterColumnsTitle);
                        relationship.setRelationType(1);
                    }
                    else if (masterPK || masterUI) {
                        status = new String(statusPrefix + relationship.
                                            detailColumnsTitle);
                        relationship.setRelationType(2);
                    }
                    else if (detailPK || detailUI) {
                        status = new String(statusPrefix + relationship.
                                            masterTableTitle);
                        relationship.setRelationType(3);
                    }
                    else {
                        status = new String(statusPrefix + relationship.
                                            detailTableTitle);
                        relationship.setRelationType(4);
                    }
                }
            }
            else {
                relationship.setRelationType(0);
            }
        }

        statusLabel.setText(status);
    }

    /**
    *   Builds a new relationship from foreign keys, primary keys or equal
    *   column names of the selected columns, and fills the table with it.
    */
    void autoDetectPairs() {
        // Runs up to three searches in order, each only when the earlier ones added no pair:
        // detail foreign keys to the master table, then master primary key columns found among the
        // selected detail columns, then a first name, type and length match when the master has no
        // primary key.
        boolean foundPrimaryPairs = false;
        ColumnInfo[] detailColumnArray = toColumnInfoArray(detailItem.
            getSelectedColumnInfoList(), null);
        // Only non-blank detail names are kept, packed to the front; unused entries stay null,
        // which String.equals treats as no match.
        String[] detailColumns = new String[detailColumnArray.length];
        String nextColumn;
        int detailColumnCount = 0;
        for (int detailColumnsIter = 0; detailColumnsIter < detailColumnArray.length; detailColumnsIter++) {
            nextColumn = getColumnString(detailColumnArray[detailColumnsIter], false);
            if (!nextColumn.trim().equals("")) {
                detailColumns[detailColumnCount] = nextColumn;
                detailColumnCount++;
            }
        }
        ColumnInfo[] masterColumnArray = toColumnInfoArray(masterItem.
            getSelectedColumnInfoList(), null);
        String[] masterColumns = new String[masterColumnArray.length];
        int masterColumnCount = 0;
        for (int masterColumnsIter = 0; masterColumnsIter < masterColumnArray.length; masterColumnsIter++) {
            nextColumn = getColumnString(masterColumnArray[masterColumnsIter], true);
            if (!nextColumn.trim().equals("")) {
                masterColumns[masterColumnsIter] = nextColumn;
            }
        }

        // A new RelationshipInfo replaces the working one, so the earlier pairs are dropped before
        // the search.
        relationship = new RelationshipInfo(masterItem, detailItem);
        clearPairCells();

        // FIRST: loop thru all detail foreign keys to see if any of them refer to
        //         the columns selected in the master table
        TableInfo detailTableInfo;
        TableInfo masterTableInfo;
        // The foreign key search needs exactly one table on each side.
        if (masterItem.getTableInfoList().size() == 1 && detailItem.getTableInfoList().size() == 1) {
            masterTableInfo = (TableInfo)(masterItem.getTableInfoList().elementAt(0));
            detailTableInfo = (TableInfo)(detailItem.getTableInfoList().elementAt(0));
            int detailFkLength = detailTableInfo.getForeignKeys().length;
            if (detailFkLength > 0) {
                String pKeyName;
                String fKeyName;
                for (int i = 0; i < detailFkLength; i++) {
                    ForeignKey foreignKey = detailTableInfo.getForeignKeys()[i];
                    // Only foreign keys whose imported table has the master table's name count,
                    // and only when both column lists have the same length, so position j pairs
                    // key column j with foreign key column j.
                    if (foreignKey.getImportTable().getTableName().equals(masterTableInfo.getTableName())) {
                        ColumnInfo[] primaryKeyCols = foreignKey.getImportTableFields();
                        ColumnInfo[] foreignKeyFlds = foreignKey.getForeignKeys();
                        if (primaryKeyCols.length == foreignKeyFlds.length) {
                            for (int j = 0; j < foreignKeyFlds.length; j++) {
                                pKeyName = getColumnString(primaryKeyCols[j], true);
                                for (int m = 0; m < masterColumns.length; m++) {
                                    // A key column is paired only when its master text is among
                                    // the selected master columns and the matching foreign key
                                    // column is among the selected detail columns. Example:
                                    // ITEMS.ORDER_ID importing ORDERS.ID adds the pair (ID,
                                    // ORDER_ID) when both are selected.
                                    if (pKeyName.equals(masterColumns[m])) {
                                        // found pair 'A' match -- now find pair 'B' match
                                        fKeyName = getColumnString(foreignKeyFlds[j], false);
                                        for (int n = 0; n < detailColumns.length; n++) {
                                            if (fKeyName.equals(detailColumns[n])) {
                                                // found pair 'B' match -- can skip to the next set of columns here
                                                relationship.addPair(primaryKeyCols[j], foreignKeyFlds[j]);
                                                foundPrimaryPairs = true;
                                                break;

                                            }
                                        }
                                        // The search moves to the next key column after the first
                                        // master name match, whether or not a detail match was
                                        // found.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // SECOND: loop thru the master primary key looking for its columns in the detail columns
        if (!foundPrimaryPairs) {
            // The primary key search needs a single master table; the detail side may have
            // several.
            if (masterItem.getTableInfoList().size() == 1)
            {
                masterTableInfo = (TableInfo)(masterItem.getTableInfoList().elementAt(0));
                PrimaryKey primaryKey = masterTableInfo.getPrimaryKey();
                if (primaryKey != null) {
                    ColumnInfo[] columnSet = primaryKey.getPrimaryKeyFields();
                    if (columnSet != null) {
                        ColumnInfo pCol;
                        for (int i = 0; i < columnSet.length; i++) {
                            pCol = columnSet[i];
                            for (int currentCol = 0; currentCol < detailColumns.length;
                                currentCol++) {
                                // The master key column's text is compared with the selected
                                // detail texts. Example: master key ID with ID among the selected
                                // detail columns resolves that detail column through findColumn
                                // and adds the pair (ID, ID); each key column stops at its first
                                // match.
                                if (getColumnString(pCol, true).equals(detailColumns[currentCol])) {
                                    // found a match, so see if it can be added...
                                    ColumnInfo masterMatch;
                                    masterMatch = findColumn(detailColumns[currentCol], false);
                                    if (masterMatch != null) {
                                        relationship.addPair(columnSet[i], masterMatch);
                                        foundPrimaryPairs = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // THIRD : without a master primary key, pair the first master and
                // detail columns with equal name, type and length
                else {
                    // This search needs single tables on both sides and scans all fields, not only
                    // the selected ones; it stops after the first pair, so it adds one pair at
                    // most.
                    if (detailItem.getTableInfoList().size() == 1) {
                        detailTableInfo = (TableInfo)(detailItem.getTableInfoList().elementAt(0));
                        ColumnInfo[] detailColumnArray2 = detailTableInfo.getFields();
                        ColumnInfo[] masterColumnArray2 = masterTableInfo.getFields();
                        int masterColumnCount2 = masterColumnArray2.length;
                        int detailColumnCount2 = detailColumnArray2.length;
                        // both loops end as soon as 'foundPrimaryPairs' is set
                        ColumnInfo masterColumn;
                        ColumnInfo detailColumn;
                        for (int i = 0; i < masterColumnCount2 && foundPrimaryPairs == false; i++) {
                            masterColumn = masterColumnArray2[i];
                            for (int j = 0; j < detailColumnCount2 && foundPrimaryPairs == false;
                                j++) {
                                detailColumn = detailColumnArray2[j];
                                if (masterColumn.getColumnName().equals(detailColumn.getColumnName())
                                    && masterColumn.getSqlType() == detailColumn.getSqlType()
                                    && masterColumn.getLength() == detailColumn.getLength()) {
                                    relationship.addPair(masterColumn, detailColumn);
                                    foundPrimaryPairs = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Cells are filled from the found pairs in order; with none found the table stays blank
        // and the status shows type 0.
        ColumnInfo[][] pairs = relationship.getRelationshipPairs();
        int numPairs = pairs.length;
        ColumnInfo pair;
        for (int i = 0; i < pairs.length; i++) {
            pair = pairs[i][0];
            tableData[i][0] = getColumnString(pair, true);
            pair = pairs[i][1];
            tableData[i][1] = getColumnString(pair, false);
        }
        updateStatusText();
    }

    /**
    *  Shows the pairs of the relationship that was passed in, if it links the
    *  current detail table to one of the master items.
    */
    boolean applyOriginalRelationship() {

        // Returns true only after the pairs are shown; false makes reloadControls guess the pairs
        // with autoDetectPairs.
        if (originalRelationship != null) {
            // columnHeaders[1] was set by updateColumnHeaders in setupMasterControls, which
            // reloadControls runs before this, so the names are compared with the current detail
            // item.
            if (originalRelationship.getDetailRI().getTableNamesAsString(true).
                equals(columnHeaders[1])) {

                String masterName = originalRelationship.getMasterRI().
                    getTableNamesAsString(true);
                for (int i = 0; i < masterItems.length; i++) {
                    if (masterItems[i].getTableNamesAsString(true).equals(masterName)) {
                        clearPairCells();

                        // From here on the working relationship is the passed object itself, so
                        // later edits change it directly rather than the copy made in
                        // setRelationshipInfo.
                        relationship = originalRelationship;

                        // suppressEvents is set during reloadControls, so this selection does not
                        // start another reload.
                        masterTableCombo.setSelectedItem(masterName);

                        ColumnInfo[][] pairs =
                            originalRelationship.getRelationshipPairs();
                        // The pairs are kept in a local array before the list is emptied, so
                        // addPair can rebuild the list from the pairs that have both sides.
                        relationship.setRelationshipPairs(new ColumnInfo[0][0]);

                        // populate the table with the pairs of the relationship
                        int numPairs = pairs.length;

                        for (int j = 0; j < pairs.length; j++) {
                            if (pairs[j][masterColumnIndex] != null && pairs[j][detailColumnIndex] != null) {
                                tableData[j][masterColumnIndex] = getColumnString(
                                    pairs[j][masterColumnIndex], true);
                                tableData[j][detailColumnIndex] = getColumnString(
                                    pairs[j][detailColumnIndex], false);
                                relationship.addPair(pairs[j][masterColumnIndex],
                                                     pairs[j][detailColumnIndex]);
                            }
                            else {
                                String warningMsg = LinkageResources.
                                    getString(32);

                                warningMsg += "[" + j + "]";
                            }
                        }
                        // Selecting the first pair's master text fires onMasterColumnChanged,
                        // which acts only when a cell is selected.
                        if (numPairs > 0)
                        {
                            // select the first master column in the combo
                            masterColumnCombo.setSelectedItem(tableData[0][masterColumnIndex]);
                        }

                        updateStatusText();

                        return true;

                    }
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
        return false;
    }

    /**
     * Reloads the column combos and the guessed pairs for the current items, without refilling the
     * table combos or reading the passed relationship.
     */
    void reloadSelections() {
        reloadControls(false);
    }

    void fillMasterColumnCombo() {
        if (masterItem != null) {
            Vector masterVector = masterItem.getSelectedColumnInfoList();
            if (masterVector != null) {
                // The combo is refilled from scratch with a blank first item, so combo index i
                // shows selected column i - 1 when the list has no null entries;
                // updateDetailColumnFilter relies on that offset.
                if (masterColumnCombo.getItemCount() > 0) {
                    masterColumnCombo.removeAllItems();
                }
                masterColumnCombo.addItem(" ");
                for (int i = 0; i < masterVector.size(); i++) {
                    ColumnInfo info = (ColumnInfo)masterVector.elementAt(i);
                    if (info != null) {
                        masterColumnCombo.addItem(getColumnString(info, true));
                    }
                }
            }
        }
    }

    void fillMasterTableCombo() {
        String tableName;
        // Null items and items with empty names are skipped. Items are appended without emptying
        // the combo; this runs only from setupMasterControls with reloadItems set, as
        // reloadControls(true) does.
        for (int i = 0; i < masterItems.length; i++) {
            if (masterItems[i] != null) {
                tableName = masterItems[i].getTableNamesAsString(true);
                if (tableName.length() > 0) {
                    masterTableCombo.addItem(tableName);
                }
            }
        }
        if (masterTableCombo.getItemCount() > 0) {
            masterTableCombo.setSelectedIndex(0);
        }
    }

    /**
    *  Fills the detail column combo with the detail columns of the given type
    *  and length, or with all of them for NULL and OTHER.
    */
    void fillDetailColumnCombo(int sqlType, int length) {
        if (detailItem != null) {
            Vector detailVector = detailItem.getSelectedColumnInfoList();
            if (detailVector != null) {
                int rowCount = 1;
                if (detailColumnCombo.getItemCount() > 0) {
                    detailColumnCombo.removeAllItems();
                }
                detailColumnCombo.addItem(" ");
                ColumnInfo info;
                // NULL and OTHER mean no filter; any other type keeps only the columns with the
                // same type and length. Columns with blank names are left out.
                if (sqlType != java.sql.Types.NULL && sqlType != java.sql.Types.OTHER) {
                    for (int i = 0; i < detailVector.size(); i++) {
                        info = (ColumnInfo)detailVector.elementAt(i);
                        if (info.getSqlType() == sqlType && info.getLength() == length) {
                            if (info.getColumnName().trim().length() > 0) {
                                detailColumnCombo.addItem(getColumnString(info, false));
                                rowCount++;
                            }
                        }
                    }
                }
                else {
                    for (int i = 0; i < detailVector.size(); i++) {
                        info = (ColumnInfo)detailVector.elementAt(i);
                        if (info.getColumnName().trim().length() > 0) {
                            detailColumnCombo.addItem(getColumnString(info, false));
                            rowCount++;
                        }
                    }
                }
                // rowCount includes the blank item and is capped at 8 visible rows. Example: 3
                // matches give 4 rows and 12 matches give 8.
                if (rowCount > 8)
                    rowCount = 8;
                detailColumnCombo.setMaximumRowCount(rowCount);
            }
        }
    }

    void fillDetailTableCombo() {
        for (int i = 0; i < detailItems.length; i++) {
            if (detailItems[i] != null) {
                String tableName = detailItems[i].getTableNamesAsString(true);
                if (tableName.length() > 0) {
                    detailTableCombo.addItem(tableName);
                }
            }
        }

        // The first detail item is selected unless its name equals the selected master name and a
        // second item exists. Example: master EMP with details EMP and DEPT selects DEPT.
        int iMax = detailTableCombo.getItemCount();
        if (iMax > 0) {
            int iSelectTo = 0;
            // avoid selecting the same table as the master
            if (masterTableCombo.getSelectedIndex() != -1) {
                if (masterTableCombo.getSelectedItem().toString().equals(
                    detailTableCombo.getItemAt(iSelectTo).toString())) {
                    if (iMax > 1) {
                        iSelectTo = 1;
                    }
                }
            }
            detailTableCombo.setSelectedIndex(iSelectTo);
        }
    }

    /**
    *  Refills the detail column combo with the columns matching the type of
    *  the current master column.
    */
    void updateDetailColumnFilter() {
        // Type NULL and length 0 stay when no master column is found, which fills the detail combo
        // unfiltered.
        int sqlType = java.sql.Types.NULL;
        int length = 0;
        int nextRow;
        nextRow = selectedRow;
        // With a selected row, the row's master text is looked up among the combo items from index
        // 1, past the blank item, and item i is taken as selected column i - 1. Example: text
        // found at combo index 2 uses the type and length of selected column 1.
        if (nextRow > -1) {
            String selected = (String)tableData[nextRow][masterColumnIndex];
            for (int i = 1; i < masterColumnCombo.getItemCount(); i++) {
                String nextItem = (String)masterColumnCombo.getItemAt(i);
                if (nextItem.equals(selected)) {
                    Vector colInfos = masterItem.getSelectedColumnInfoList();
                    if (colInfos.size() >= i) {
                        sqlType = ((ColumnInfo)colInfos.elementAt(i - 1)).getSqlType();
                        length = ((ColumnInfo)colInfos.elementAt(i - 1)).getLength();
                        // get out of this loop
                        break;
                    }
                }
            }
        }
        else {
            // Without a selected row, the combo's own selection is used; the blank item or no
            // selection leaves the detail combo as it is.
            int iPos = masterColumnCombo.getSelectedIndex();
            if (iPos > 0) {
                Vector colInfos = masterItem.getSelectedColumnInfoList();
                if (colInfos.size() > iPos) {
                    sqlType = ((ColumnInfo)colInfos.elementAt(iPos - 1)).getSqlType();
                    length = ((ColumnInfo)colInfos.elementAt(iPos - 1)).getLength();
                }
            }
            else {
                return;
            }
        }
        fillDetailColumnCombo(sqlType, length);
    }

    void setupDetailControls(boolean reloadItems) {
        if (reloadItems) {
            // With reloadItems, the combo is filled and set to the item whose names equal the
            // passed relationship's detail item, or else the current detail item. The array index
            // is used as the combo index, so both must list the items in the same order.
            fillDetailTableCombo();
            if (detailTableCombo.getItemCount() > 0) {
                RelationshipItem detailItem2 = originalRelationship.getDetailRI();
                if (detailItem2 != null) {
                    String selectedName = detailItem2.getTableNamesAsString(true);
                    for (int i = 0; i < detailItems.length; i++) {
                        if (detailItems[i].getTableNamesAsString(true).equals(selectedName)) {
                            detailTableCombo.setSelectedIndex(i);
                            detailItem = detailItems[i];
                        }
                    }
                }
                else if (detailItem != null) {
                    String selectedName = detailItem.getTableNamesAsString(true);
                    for (int i = 0; i < detailItems.length; i++) {
                        if (detailItems[i].getTableNamesAsString(true).equals(selectedName)) {
                            detailTableCombo.setSelectedIndex(i);
                        }
                    }
                }
            }
        }

        // The editor and renderers of the detail column are installed on every call; this has to
        // follow updateColumnHeaders, since a new model makes a JTable with default column
        // creation rebuild its columns and drop earlier editors.
        TableColumn col = pairTable.getColumn(pairTable.
            getColumnName(1));
        col.setCellEditor(new DefaultCellEditor(detailColumnCombo));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(LinkageResources.getString(8));
        col.setCellRenderer(renderer);
        // getHeaderRenderer is null unless a renderer was set on the column, so the header tooltip
        // is set only in that case.
        TableCellRenderer headerRenderer = col.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)headerRenderer).setToolTipText(LinkageResources.
                getString(11));
        }
    }

    void setupMasterControls(boolean reloadItems) {
        if (reloadItems) {
            // Filled and selected as in setupDetailControls, here from the passed relationship's
            // master item; masterItem is set to the match as well.
            fillMasterTableCombo();
            if (masterTableCombo.getItemCount() > 0) {
                RelationshipItem masterItem2 = originalRelationship.getMasterRI();
                if (masterItem2 != null) {
                    String selectedName = masterItem2.getTableNamesAsString(true);
                    for (int i = 0; i < masterItems.length; i++) {
                        if (masterItems[i].getTableNamesAsString(true).equals(selectedName)) {
                            masterTableCombo.setSelectedIndex(i);
                            masterItem = masterItems[i];
                        }
                    }
                }
                else if (masterItem != null) {
                    String selectedName = masterItem.getTableNamesAsString(true);
                    for (int i = 0; i < masterItems.length; i++) {
                        if (masterItems[i].getTableNamesAsString(true).equals(selectedName)) {
                            masterTableCombo.setSelectedIndex(i);
                        }
                    }
                }
            }
        }
        // The column combo and the headers are refreshed on every call, and the master column
        // editor is installed after the header update because that update gives the table a new
        // model.
        fillMasterColumnCombo();
        updateColumnHeaders();
        TableColumn col = pairTable.getColumn(pairTable.getColumnName(0));
        col.setCellEditor(new DefaultCellEditor(masterColumnCombo));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(LinkageResources.getString(8));
        col.setCellRenderer(renderer);
        TableCellRenderer headerRenderer = col.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer)headerRenderer).setToolTipText(LinkageResources.
                getString(19));
        }
    }

    void updateColumnHeaders() {
        // The headers are the table names of the current items; createTableModel builds a model
        // over the same tableData and columnHeaders arrays and also replaces tableModel.
        columnHeaders[0] = masterItem.getTableNamesAsString(true);
        columnHeaders[1] = detailItem.getTableNamesAsString(true);
        pairTable.setModel(createTableModel());
    }

    void clearPairCells() {
        // Cells get "" rather than null, since the model, updateMenuState and validData cast and
        // trim every cell; tableData holds nulls until this first runs.
        for (int i = 0; i < tableData.length; i++) {
            tableData[i][0] = "";
            tableData[i][1] = "";
        }
    }

    /**
    *  Reloads the combos and the table; on entry, the options of the original
    *  relationship are applied as well.
    */
    void reloadControls(boolean isEntryTime) {
        // suppressEvents stays set while the combos are filled and selected, so their item
        // listeners do not start a nested reload.
        suppressEvents = true;
        clearPairCells();
        // Master controls come first: their updateColumnHeaders sets the model and
        // columnHeaders[1], which setupDetailControls and applyOriginalRelationship then use.
        setupMasterControls(isEntryTime);
        setupDetailControls(isEntryTime);
        boolean bAutoPairsPerformed = false;
        if (isEntryTime) {
            // On entry the options of the passed relationship are shown when getPredetermine is
            // false; otherwise, or with no passed relationship, only the both-ways button is
            // selected.
            if (originalRelationship != null && originalRelationship.getPredetermine() == false) {
                // setSelected fires no action events on these buttons, so nothing is written back
                // to the relationship here.
                delayDetailBox.setSelected(originalRelationship.getDelayDetail());
                cascadeDeleteBox.setSelected(originalRelationship.getCascadeDelete());
                cascadeUpdateBox.setSelected(originalRelationship.getCascadeUpdate());

                // set directionality radio button
                if (originalRelationship.getDirectionality() == 2) {
                    bothWaysButton.setSelected(true);
                }
                else if (originalRelationship.getDirectionality() == 0) {
                    detailToMasterButton.setSelected(true);
                }
                else if (originalRelationship.getDirectionality() == 1) {
                    masterToDetailButton.setSelected(true);
                }

                // fill dialog table with pairs, and raise a flag if this call
                // succeeded; otherwise the pairs are auto-detected
                bAutoPairsPerformed = applyOriginalRelationship();
            }
            else {
                bothWaysButton.setSelected(true);
            }
        }

        // Without an applied relationship the pairs are guessed; every non-entry reload takes this
        // path.
        if (!bAutoPairsPerformed) {
            autoDetectPairs();
        }
        suppressEvents = false;
        // sizeColumnsToFit(-1) spreads the columns over the table width once the new model is in
        // place.
        pairTable.sizeColumnsToFit(-1);
    }

    void initComponents() throws Exception {
        // Sets texts, fonts and listeners on the controls made in the constructor and lays them
        // out; initialize runs it once, before reloadControls.
        directionPanel.setBorder(BorderFactory.createTitledBorder(LinkageResources.
            getString(34)));
        setLayout(mainLayout);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));
        infoLabel.setText(LinkageResources.getString(36));
        infoLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        masterLabel.setText(LinkageResources.getString(35));
        masterLabel.setFont(new java.awt.Font("Dialog", 0, 11));

        masterTableCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onMasterTableChanged(e);
            }
        });

        masterColumnCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onMasterColumnChanged(e);
            }
        });
        contentPanel.setLayout(contentLayout);

        tableScrollPane = new JScrollPane();
        directionPanel.setLayout(directionLayout);
        // The group makes the three direction buttons mutually exclusive.
        ButtonGroup directionGroup = new ButtonGroup();
        bothWaysButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBothWaysDirection(e);
            }
        });
        detailToMasterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onDetailToMasterDirection(e);
            }
        });
        masterToDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMasterToDetailDirection(e);
            }
        });
        directionGroup.add(masterToDetailButton);
        directionGroup.add(detailToMasterButton);
        directionGroup.add(bothWaysButton);
        masterToDetailButton.setText(LinkageResources.getString(38));
        // Each mnemonic is the first character of its own resource string.
        masterToDetailButton.setMnemonic(LinkageResources.getString(39).
            charAt(0));
        detailToMasterButton.setText(LinkageResources.getString(27));
        detailToMasterButton.setMnemonic(LinkageResources.getString(28).
            charAt(0));
        bothWaysButton.setText(LinkageResources.getString(2));
        bothWaysButton.setMnemonic(LinkageResources.getString(3).
            charAt(0));
        // pairTable goes into the scroll pane's viewport, which lets the pane also show the table
        // header.
        tableScrollPane.getViewport().add(pairTable);
        masterTableCombo.setAutoscrolls(true);
        detailTableCombo.setAutoscrolls(true);
        detailTableCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onDetailTableChanged(e);
            }
        });
        detailColumnCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onDetailColumnChanged(e);
            }
        });
        statusPanel.setBorder(BorderFactory.createBevelBorder(1));
        statusPanel.setLayout(statusLayout);
        statusLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        statusLabel.setMinimumSize(new Dimension(10, 13));
        delayDetailBox.setText(LinkageResources.getString(9));
        // The delay box starts selected; reloadControls overwrites it from the passed relationship
        // on entry when that applies.
        delayDetailBox.setSelected(true);

        delayDetailBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onDelayDetailToggled(e);
            }
        });
        cascadeUpdateBox.setText(LinkageResources.getString(1));

        cascadeUpdateBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCascadeUpdateToggled(e);
            }
        });
        cascadeDeleteBox.setText(LinkageResources.getString(0));

        cascadeDeleteBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCascadeDeleteToggled(e);
            }
        });
        checkBoxPanel.setLayout(checkBoxLayout);
        detailLabel.setText(LinkageResources.getString(10));
        detailLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        // Before any relationship is shown, the status uses the linkage title of a fresh
        // RelationshipInfo.
        statusLabel.setText(statusPrefix + "" + new RelationshipInfo().linkageTitle);

        statusLabel.setMaximumSize(new Dimension(1000, 13));
        statusLabel.setPreferredSize(new Dimension(38, 13));
        // Single cells, not whole rows, are selectable, which matches the cell-based editing and
        // menu state.
        pairTable.setRowSelectionAllowed(false);
        pairTable.setCellSelectionEnabled(true);
        pairTable.setMaximumSize(new Dimension(32767, 32767));
        tableScrollPane.setFont(new java.awt.Font("Dialog", 0, 11));

        // Only mouseClicked is handled, so the menu appears once a press and release complete a
        // click.
        pairTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onTableMouse(e);
            }
        }

        );

        masterColumnCombo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onDetailComboMouse(e);
            }
        }

        );
        detailColumnCombo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onMasterComboMouse(e);
            }
        }

        );
        // The clear items go into the popup in the order column, row, all.
        popupMenu.add(clearColumnMenuItem);

        clearColumnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearColumnItem_actionPerformed(e);
            }
        }

        );
        popupMenu.add(clearRowMenuItem);

        clearRowMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearRowItem_actionPerformed(e);
            }
        }

        );
        popupMenu.add(clearAllMenuItem);

        clearAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearAllItem_actionPerformed(e);
            }
        }

        );

        // Lightweight popups are turned off, so the menu is shown in its own medium- or
        // heavyweight container.
        popupMenu.setLightWeightPopupEnabled(false);

        // The content grid holds the labels in row 0, the table combos in row 1 with 200 pixels of
        // extra width, the info label in row 2, the scroll pane over four columns in row 3 taking
        // all spare space, and the status, check boxes and direction buttons side by side in row
        // 4.
        add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        contentPanel.add(masterLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(masterTableCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 200, 0));

        contentPanel.add(detailLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        contentPanel.add(detailTableCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 0, 0), 200, 0));

        contentPanel.add(infoLabel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(tableScrollPane, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        contentPanel.add(statusPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        contentPanel.add(checkBoxPanel, new GridBagConstraints(1, 4, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
        contentPanel.add(directionPanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
        statusPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        checkBoxPanel.add(delayDetailBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
        checkBoxPanel.add(cascadeUpdateBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        checkBoxPanel.add(cascadeDeleteBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        directionPanel.add(bothWaysButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        directionPanel.add(detailToMasterButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        directionPanel.add(masterToDetailButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));

        tableScrollPane.setPreferredSize(new Dimension(250, 125));
        tableScrollPane.setBorder(new BevelBorder(1));
    }

    static ColumnInfo[] toColumnInfoArray(Vector src, ColumnInfo[] dest) {
        // dest is only a parameter copy; a new array the size of src is built and returned. Each
        // element must be a ColumnInfo or the cast throws.
        dest = new ColumnInfo[src.size()];
        for (int index = 0; index < src.size(); index++) {
            dest[index] = (ColumnInfo)src.elementAt(index);
        }
        return dest;
    }

    static RelationshipItem[] toItemArray(Vector src) {
        return toItemArray(src, null);
    }

    static RelationshipItem[] toItemArray(Vector src, RelationshipItem[] dest) {
        // Works like toColumnInfoArray for RelationshipItem elements; a null Vector makes
        // src.size() throw.
        dest = new RelationshipItem[src.size()];
        for (int index = 0; index < src.size(); index++) {
            dest[index] = (RelationshipItem)src.elementAt(index);
        }
        return dest;
    }

    public void initialize() {
        // Any exception, including the one thrown here, is caught and printed, so a failure leaves
        // the panel partly set up instead of reaching the caller.
        try {
            // Only both items missing is refused; one of them may be null here.
            if (masterItem == null && detailItem == null) {
                String warningMsg = LinkageResources.
                    getString(21);
                throw new RuntimeException(warningMsg);
            }
            initComponents();
            reloadControls(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
    *   True if following the master items of the relationships from root up
    *   leads to the current detail item.
    */
    boolean hasDetailChain(RelationshipInfo root) {
        // Walks upward: if root's master is the current detail item the chain closes; otherwise it
        // moves to the relationship stored on the first detail item whose relationship has root's
        // master as its detail. Items are compared by identity, not by name.
        boolean result = false;
        if (root.getMasterRI() != detailItem) {
            int numDetailRIs = detailItems.length;
            for (int i = 0; i < numDetailRIs; i++) {
                RelationshipInfo rootChild = detailItems[i].getRelationshipInfo();
                if (rootChild != null && rootChild.getDetailRI() == root.getMasterRI()) {
                    return hasDetailChain(rootChild);
                }
            }
        }
        else {
            result = true;
        }
        return result;
    }


    /**
    *   True if the pairs are the primary keys of both tables.
    */
    boolean isPrimaryKeyPairs() {
        // Uses the first table of each side whatever the table count, and needs the columns of
        // both sides to equal their table's primary key.
        ColumnInfo[][] pairs = relationship.getRelationshipPairs();
        int numPairs = pairs.length;
        ColumnInfo[] masterCols = new ColumnInfo[numPairs];
        ColumnInfo[] detailCols = new ColumnInfo[numPairs];
        for (int i = 0; i < numPairs; i++) {
            masterCols[i] = pairs[i][0];
            detailCols[i] = pairs[i][1];
        }
        TableInfo masterTI = (TableInfo)masterItem.getTableInfoList().elementAt(0);
        TableInfo detailTI = (TableInfo)detailItem.getTableInfoList().elementAt(0);
        if (isPrimaryKeyMatch(masterTI, masterCols) && isPrimaryKeyMatch(detailTI, detailCols)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
    *   True if the link would close a circle of relationships.
    */
    boolean isMasterInDetailChain() {
        boolean result = false;
        int numDetailRIs = detailItems.length;
        // Starts from the stored relationship whose detail is the master item. Example: with X
        // stored as master of Y, linking master Y to detail X finds Y's relationship, whose master
        // X is the detail item, so the result is true.
        for (int i = 0; i < numDetailRIs; i++) {
            RelationshipInfo rootChild = detailItems[i].getRelationshipInfo();
            if (rootChild != null && rootChild.getDetailRI() == masterItem) {
                result = hasDetailChain(rootChild);
                break;
            }
        }
        return result;
    }

    boolean isSelfRelation() {
        // The items are compared by identity.
        return masterItem == detailItem;
    }

    /**
    *   Checks the relationship and shows an error message if it is invalid.
    */
    public boolean validData() {
        // Checks run in a fixed order and the first failure shows its message and returns false:
        // no pairs, a blank cell in a pair row, a circle when circles are not allowed, a
        // self-relation, type 4 or 0 when many-to-many is off, and a key-only link when that is
        // not allowed.
        ColumnInfo[][] pairs = relationship.getRelationshipPairs();
        if (pairs.length == 0) {
            String warningMsg = LinkageResources.getString(
                25);
            String titleVal = LinkageResources.getString(37);
            showError(titleVal, warningMsg);
            return false;
        }

        // Rows at or past the pair count are not checked; a blank master cell is reported before a
        // blank detail cell of the same row.
        for (int i = 0; i < pairTable.getRowCount(); i++) {

            if (i < pairs.length) {
                int check = -1;

                // find an empty cell in a row that holds a pair
                if (((String)tableData[i][0]).trim().equals("")) {
                    check = masterColumnIndex;
                }
                else if (((String)tableData[i][1]).trim().equals("")) {
                    check = detailColumnIndex;
                }

                if (check > -1) {
                    // Editing starts on the blank cell, so the user is placed on it after the
                    // message.
                    pairTable.editCellAt(i, check);

                    String warningMsg = LinkageResources.
                        getString(13);
                    String titleVal = LinkageResources.
                        getString(37);
                    showError(titleVal, warningMsg);
                    return false;
                }
            }
        }

        if (allowCircularRelations == false && isMasterInDetailChain()) {
            String warningMsg = LinkageResources.getString(
                4);
            String titleVal = LinkageResources.getString(37);
            showError(titleVal, warningMsg);
            return false;
        }

        if (isSelfRelation()) {
            String warningMsg = LinkageResources.getString(
                26);
            String titleVal = LinkageResources.getString(37);
            showError(titleVal, warningMsg);
            return false;
        }

        // The relation type is the one stored by the last updateStatusText call.
        if (enableManyToMany == false &&
            (relationship.getRelationType() == 4 ||
             relationship.getRelationType() == 0)) {
            String warningMsg = LinkageResources.getString(
                24);
            String titleVal = LinkageResources.getString(37);
            showError(titleVal, warningMsg);
            return false;
        }

        if (allowPKOnlyLink == false && isPrimaryKeyPairs()) {
            String warningMsg = LinkageResources.getString(
                31);
            String titleVal = LinkageResources.getString(37);
            showError(titleVal, warningMsg);
            return false;
        }

        return true;
    }

    /**
    *   Shows an error message, using a temporary frame if there is no owner.
    */
    void showError(String title, String text) {
        // A temporary Frame is the owner when none was given, and the field is reset once the
        // modal dialog closes, so each later call without an owner makes its own frame.
        boolean removeParent = false;
        if (ownerFrame == null) {
            ownerFrame = new Frame();
            removeParent = true;
        }
        JOptionPane.showMessageDialog(ownerFrame, text, title, JOptionPane.ERROR_MESSAGE);
        if (removeParent) {
            ownerFrame = null;
        }
    }

    public void setInitialFocus() {
        pairTable.requestFocus();
    }

    public void setDetailRIValues() {
        // Writes the edited relationship back onto the items; the relationship stored on the
        // detail item is what isMasterInDetailChain and hasDetailChain read when later links are
        // checked.
        relationship.setMasterRI(masterItem);
        relationship.setDetailRI(detailItem);
        detailItem.setRelationshipInfo(relationship);
    }

    public void setDetailRI(RelationshipItem item) {
        detailItem = item;
    }

    public RelationshipItem getDetailRI() {
        return detailItem;
    }

    public void setMasterRI(RelationshipItem item) {
        masterItem = item;
    }

    public RelationshipItem getMasterRI() {
        return masterItem;
    }

    public RelationshipItem[] getDetailRIList() {
        return detailItems;
    }

    /**
     * Setting a list after construction does not refill the combos; only reloadControls(true)
     * fills them, and reloadSelections passes false.
     */
    public void setDetailRIList(RelationshipItem[] list) {
        detailItems = list;
    }

    public RelationshipItem[] getMasterRIList() {
        return masterItems;
    }

    public void setMasterRIList(RelationshipItem[] list) {
        masterItems = list;
    }

    public void setRelationshipInfo(RelationshipInfo info) {
        // The passed object is kept as originalRelationship and its values are copied into the
        // working relationship, which is made on first use; a null argument leaves the working
        // relationship as it was.
        originalRelationship = info;
        if (info != null) {
            if (relationship == null) {
                relationship = new RelationshipInfo();
            }
            info.copyTo(relationship);
        }
    }


    public RelationshipInfo getRelationshipInfo() {
        return relationship;
    }

    /**
     * These flags are read by later updateStatusText and validData calls; changing one does not
     * recompute the status at once.
     */
    public void setUseUniqueIndexes(boolean enableUniqueIndexes) {
        useUniqueIndexes = enableUniqueIndexes;
    }

    public void setAllowPKOnlyLink(boolean enablePKOnlyLinks) {
        allowPKOnlyLink = enablePKOnlyLinks;
    }

    public void setAllowCircularRelations(boolean enableCircularRelations) {
        allowCircularRelations = enableCircularRelations;
    }

    public void setEnableManyToManyRelationships(boolean enableMtoM) {
        enableManyToMany = enableMtoM;
    }

    public boolean isAllowSpecifyDirectionality() {
        return allowDirectionality;
    }

    // shows or hides the direction panel and its radio buttons
    public void setEnableDirectionality(boolean enableDirectionality) {
        // The flag and the visibility and enabled state of the direction panel and its three
        // buttons all follow the one argument.
        allowDirectionality = enableDirectionality;
        directionPanel.setVisible(enableDirectionality);
        directionPanel.setEnabled(enableDirectionality);
        bothWaysButton.setVisible(enableDirectionality);
        bothWaysButton.setEnabled(enableDirectionality);
        detailToMasterButton.setVisible(enableDirectionality);
        detailToMasterButton.setEnabled(enableDirectionality);
        masterToDetailButton.setEnabled(enableDirectionality);
        masterToDetailButton.setVisible(enableDirectionality);
    }

    public void setEnableQueryCheckBoxes(boolean enable) {
        // Hiding the boxes leaves the relationship's stored options unchanged.
        delayDetailBox.setEnabled(enable);
        delayDetailBox.setVisible(enable);
        cascadeUpdateBox.setEnabled(enable);
        cascadeUpdateBox.setVisible(enable);
        cascadeDeleteBox.setEnabled(enable);
        cascadeDeleteBox.setVisible(enable);
    }

    // Creates the controls with default settings
    public LinkageGridPanel(Frame owner) {
        // Sets the default options and makes the controls without layout or listeners;
        // initComponents adds those and reloadControls fills them. Used alone, this leaves the
        // caller to set the lists and items before calling initialize.
        selectedRow = -1;
        selectedColumn = -1;
        pendingEdit = false;
        suppressEvents = false;
        enableManyToMany = true;
        allowCircularRelations = false;
        allowDirectionality = false;
        allowPKOnlyLink = true;
        useUniqueIndexes = true;
        statusPrefix = LinkageResources.getString(33);

        contentPanel = new JPanel();

        legacyMenuBar = new MenuBar();
        legacyMenu = new Menu();
        legacySubMenuItem = new MenuItem();
        legacySubMenu = new Menu();
        legacyMenuItem = new MenuItem();

        // The model is made before pairTable, over the shared tableData and columnHeaders arrays,
        // whose headers stay null until updateColumnHeaders runs.
        tableModel = createTableModel();
        pairTable = new PairTable(this, tableModel);

        masterColumnCombo = new JComboBox();
        detailColumnCombo = new JComboBox();
        masterLabel = new JLabel();
        detailLabel = new JLabel();
        infoLabel = new JLabel();
        masterTableCombo = new JComboBox();
        detailTableCombo = new JComboBox();
        contentLayout = new GridBagLayout();
        statusPanel = new JPanel();
        statusLabel = new JLabel();
        popupMenu = new JPopupMenu();
        clearColumnMenuItem = new JMenuItem(LinkageResources.getString(6));
        clearRowMenuItem = new JMenuItem(LinkageResources.getString(7));
        clearAllMenuItem = new JMenuItem(LinkageResources.getString(5));
        extraMenuItem = new JMenuItem(LinkageResources.getString(23));
        statusLayout = new GridBagLayout();
        checkBoxPanel = new JPanel();
        checkBoxLayout = new GridBagLayout();
        delayDetailBox = new JCheckBox();
        cascadeUpdateBox = new JCheckBox();
        cascadeDeleteBox = new JCheckBox();
        mainLayout = new GridBagLayout();
        directionPanel = new JPanel();
        directionLayout = new GridBagLayout();
        masterToDetailButton = new JRadioButton();
        detailToMasterButton = new JRadioButton();
        bothWaysButton = new JRadioButton();

        ownerFrame = owner;
    }

    public LinkageGridPanel(Vector masters, Vector details, Frame owner) {
        // Converts the Vectors to arrays with unique indexes turned on; the delegated constructor
        // has already run initialize before the Vectors are kept.
        this(toItemArray(masters), toItemArray(details), owner, true);

        masterItemVector = masters;
        detailItemVector = details;
    }

    public LinkageGridPanel(RelationshipItem[] masterRIList,
                        RelationshipItem[] detailRIList, RelationshipItem masterRI,
                        RelationshipItem detailRI, Frame owner,
                        boolean enableUniqueIndex) {
        this(owner);

        // useUniqueIndexes and ownerFrame are set again after this(owner), with the caller's
        // values.
        useUniqueIndexes = enableUniqueIndex;
        ownerFrame = owner;
        // Null lists, an empty master list or an empty detail list throw a RuntimeException before
        // initialize, so these failures reach the caller.
        if (masterRIList == null || detailRIList == null) {
            String warningMsg = LinkageResources.getString(
                20);
            throw new RuntimeException(warningMsg);
        }
        masterItems = masterRIList;
        if (masterItems.length <= 0) {
            String warningMsg = LinkageResources.getString(
                22);
            throw new RuntimeException(warningMsg);
        }
        else {
            if (masterRI != null) {
                masterItem = masterRI;
            }
            else {
                // default to first choice if none specified
                masterItem = masterRIList[0];
            }
        }
        detailItems = detailRIList;
        if (detailItems.length > 0) {
            if (detailRI != null) {
                detailItem = detailRI;
            }
            else {
                detailItem = detailRIList[0];
            }
            // The detail item's stored relationship is used when it names no master or names the
            // chosen master; otherwise the master item's stored relationship is taken.
            RelationshipInfo ri = detailItem.getRelationshipInfo();
            if (ri != null) {
                if (ri.getMasterRI() == null || masterItem == null ||
                    ri.getMasterRI() == masterItem) {
                    setRelationshipInfo(ri);
                }
                else {
                    setRelationshipInfo(masterItem.getRelationshipInfo());
                }
            }
            else {
                setRelationshipInfo(ri);
            }
        }
        else {
            String warningMsg = LinkageResources.getString(
                21);
            throw new RuntimeException(warningMsg);
        }

        initialize();
    }

    public LinkageGridPanel(RelationshipItem[] masterRIList,
                        RelationshipItem[] detailRIList, Frame owner,
                        boolean enableUniqueIndex) {
        this(owner);

        // Same as the constructor above, but the first item of each list is used and the detail
        // item's stored relationship is taken as it is.
        ownerFrame = owner;
        useUniqueIndexes = enableUniqueIndex;
        if (masterRIList == null || detailRIList == null) {
            String warningMsg = LinkageResources.getString(
                20);
            throw new RuntimeException(warningMsg);
        }

        masterItems = masterRIList;
        if (masterItems.length > 0) {
            masterItem = masterRIList[0];
        }
        else {
            String warningMsg = LinkageResources.getString(
                22);
            throw new RuntimeException(warningMsg);
        }
        detailItems = detailRIList;
        if (detailItems.length > 0) {
            detailItem = detailRIList[0];
        }
        else {
            String warningMsg = LinkageResources.getString(
                21);
            throw new RuntimeException(warningMsg);
        }
        setRelationshipInfo(detailItem.getRelationshipInfo());

        initialize();
    }

    // create the table model over tableData and columnHeaders
    private TableModel createTableModel() {
        // The model reads and writes tableData and columnHeaders directly, so it shares state with
        // the whole panel; it fires no change events, so the code that changes cells repaints the
        // table itself.
        tableModel = new AbstractTableModel() {
            public void setValueAt(Object value, int row, int col) {
                // A null value, such as from an editor with no selection, leaves the cell
                // unchanged.
                if (value != null) {
                    tableData[row][col] = value;
                }
            }

            // a cell is editable only when all cells before it are filled
            public boolean isCellEditable(int row, int col) {
                boolean result = false;
                if (row == 0 && col == 0) {
                    result = true;
                }
                else {
                    // A cell needs every cell before it in row order to be non-blank, and tempRow
                    // and tempCol name the cell just before it. Example: cell (2, 1) checks (2, 0)
                    // and then rows 1 and 0, while cell (2, 0) starts at (1, 1).
                    int tempRow = col > 0 ? row : row - 1;
                    int tempCol = col > 0 ? 0 : 1;
                    for (int r = tempRow; r > -1; r--) {
                        for (int c = tempCol; c > -1; c--) {
                            if (((String)tableData[r][c]).trim().equals(""))
                            {
                                return false;
                            }
                        }
                        // After the first row checked, both columns of each earlier row are
                        // scanned.
                        tempCol = 1;
                    }

                    result = true;
                }
                return result;
            }

            public Class getColumnClass(int c) {
                // The class comes from the value in row 0, which is a String once clearPairCells
                // has run.
                return getValueAt(0, c).getClass();
            }

            public String getColumnName(int column) {
                return columnHeaders[column];
            }

            public Object getValueAt(int row, int column) {
                return tableData[row][column];
            }

            public int getRowCount() {
                // The row count is the fixed size of tableData, so the table shows every row
                // whether or not it holds a pair.
                return tableData.length;
            }

            public int getColumnCount() {
                return columnHeaders.length;
            }
        }

        ;

        return tableModel;
    }

}
