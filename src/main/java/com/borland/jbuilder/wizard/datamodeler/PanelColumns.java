/*
 * Builds the column-selection step of a query builder: a database tree (the field picker) on the
 * left and the current query's selected columns on the right. Buttons, double clicks, an
 * aggregates dialog and a distinct check box change the selection. Each change updates the list
 * model and the current QueryInfo's selected-column vector together, tells the order-by and
 * group-by panels which columns were added or removed, and regenerates the SQL. setDataModelerInfo
 * must be called before any handler runs, because almost every method reads dataModelerInfo.
 * shutDown detaches listeners and nulls most fields, so nothing else may be called afterwards.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.jdbcx.common.ExplorerBean;
import com.borland.jdbcx.common.SqlColumnInfo;
import com.borland.jdbcx.common.SqlTableInfo;
import com.borland.jdbcx.fieldpicker.FieldPickerComponent;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.FieldGroupInfo;
import com.borland.jdbcx.metadata.OpenDatabaseFilter;
import com.borland.jdbcx.metadata.TableInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * As the field picker's OpenDatabaseFilter it is asked through okToOpen before a database opens,
 * and as a TreeSelectionListener it re-evaluates the buttons whenever the tree selection changes.
 */
public class PanelColumns extends JPanel implements OpenDatabaseFilter, TreeSelectionListener {
  MouseAdapter treeMouseListener;
  /**
   * Listener objects are kept in fields so shutDown can detach the add and remove listeners from
   * their buttons.
   */
  ActionListener removeSelectedListener;
  ActionListener addSelectedListener;
  ActionListener addAllListener;
  ActionListener removeAllListener;
  ActionListener aggregateListener;
  ActionListener distinctListener;

  JButton aggregateButton = new JButton();
  JCheckBox distinctCheckBox = new JCheckBox();

  /**
   * Guards the one-time listener wiring in setDataModelerInfo, so calling that method again does
   * not register every listener a second time.
   */
  boolean initialized = false;
  /**
   * Mirrors the current query's selected SqlColumnInfo vector index for index; insertColumn,
   * removeIndices and refresh keep the two in step, and the model is also handed to
   * dataModelerInfo.
   */
  DefaultListModel columnListModel = new DefaultListModel();
  JList columnList = new JList();
  JButton addSelectedButton = new JButton();
  JButton addAllButton = new JButton();
  JButton removeSelectedButton = new JButton();
  JButton removeAllButton = new JButton();
  GridBagLayout panelLayout = new GridBagLayout();
  GridBagLayout buttonLayout = new GridBagLayout();
  JPanel buttonPanel = new JPanel();
  JPanel fieldPickerPanel = new JPanel();
  FieldPickerComponent fieldPicker = new FieldPickerComponent();
  JLabel fieldsLabel = new JLabel();
  JPanel selectedPanel = new JPanel();
  JScrollPane listScrollPane = new JScrollPane();
  JLabel selectedListLabel = new JLabel();
  GridBagLayout selectedLayout = new GridBagLayout();
  GridBagLayout fieldPickerLayout = new GridBagLayout();
  /**
   * Null until setDataModelerInfo runs; it supplies the current query, the frame and the sibling
   * panels.
   */
  DataModelerInfo dataModelerInfo;

      /**
       * Finds the table to aggregate from the tree selection: a selected table itself, the table
       * of a selected field, or otherwise the table of the selected field group's first field.
       * When none is found no dialog opens; the dialog gets this panel as its owner component.
       */
      void showAggregatesDialog(final ActionEvent actionEvent) {
        TableInfo tableInfo = null;
        if (this.dataModelerInfo.areTablesOnlySelected()) {
          tableInfo = this.dataModelerInfo.getSelectedTableInfo();
        } else if (this.dataModelerInfo.areFieldsOnlySelected()) {
          tableInfo = this.dataModelerInfo.getSelectedColumnInfo().getTableInfo();
        } else {
          final FieldGroupInfo selectedFieldGroupInfo = this.dataModelerInfo.getSelectedFieldGroupInfo();
          if (selectedFieldGroupInfo != null) {
            tableInfo = selectedFieldGroupInfo.getFieldsArray()[0].getTableInfo();
          }
        }
        if (tableInfo != null) {
          final AddAggregatesDialog dialog = new AddAggregatesDialog(this.dataModelerInfo.getFrame(), tableInfo, this);
          dialog.setLocationRelativeTo(this);
          dialog.show();
        }
      }

      /**
       * Copies the check box state into the current query, then regenerates the SQL so the
       * statement shows or drops DISTINCT.
       */
      void applyDistinct(final ActionEvent actionEvent) {
        this.dataModelerInfo.getCurrentQueryInfo().setDistinct(this.distinctCheckBox.isSelected());
        this.refreshSql();
      }

      /**
       * Wraps the given strings and table in a new SqlColumnInfo keyed by makeKey, inserts it at
       * getInsertIndex in both the vector and the list, passes the same index to
       * QueryInfo.addColumns, and notifies the order-by and group-by panels. Example: with rows 0
       * to 4 and row 2 as the last selected row, the insert index is 3 and row 3 ends up selected.
       */
      public void addAggregate(final String first, final String second, final TableInfo tableInfo, final boolean distinct) {
        final int maxSelectionIndex = this.columnList.getSelectionModel().getMaxSelectionIndex();
        final SqlTableInfo sqlTableInfo = new SqlTableInfo(tableInfo);
        final SqlColumnInfo sqlColumnInfo = new SqlColumnInfo(first, second, distinct, sqlTableInfo, this.makeKey(first, second));
        final QueryInfo currentQueryInfo = this.dataModelerInfo.getCurrentQueryInfo();
        final int index = this.getInsertIndex();
        this.insertColumn(currentQueryInfo.getSelectedSqlColumnInfoList(), sqlColumnInfo, index);
        this.columnList.setSelectedIndex(maxSelectionIndex + 1);
        final SqlColumnInfo[] columns = new SqlColumnInfo[] { sqlColumnInfo };
        currentQueryInfo.addColumns(tableInfo.getDatabaseInfo(), columns, index);
        this.dataModelerInfo.getPanelOrderBy().availableColumnsAdded(columns);
        this.dataModelerInfo.getPanelGroupBy().availableColumnsAdded(columns);
        this.refreshSql();
        this.columnList.setSelectedIndex(maxSelectionIndex + 1);
      }

      /**
       * Joins the two strings with an underscore; the leading empty string forces string
       * concatenation, so makeKey("a", "b") gives "a_b" and a null argument becomes the text
       * "null".
       */
      String makeKey(final String first, final String second) {
        return "" + first + "_" + second;
      }

      /**
       * Tree selection decides which add and aggregate buttons are enabled, so only the buttons
       * are refreshed here.
       */
      public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
        this.updateButtons();
      }

      /**
       * A double click removes a row only when exactly one row is selected, so a double click
       * inside a multiple selection does nothing.
       */
      void onListMouseClicked(final MouseEvent mouseEvent) {
        if (mouseEvent.getClickCount() == 2) {
          final int[] selectedIndices = this.columnList.getSelectedIndices();
          if (selectedIndices.length == 1) {
            this.removeColumnsAt(selectedIndices);
          }
        }
      }

      void onSelectionChanged(final ListSelectionEvent listSelectionEvent) {
        this.updateButtons();
      }

      /**
       * A double click on the tree adds the field only when exactly one field object is selected,
       * and duplicates are allowed, so the same column can be added twice this way.
       */
      void onTreeMouseClicked(final MouseEvent mouseEvent) {
        if (mouseEvent.getClickCount() == 2) {
          final Vector selectedFieldObjects = this.dataModelerInfo.getSelectedFieldObjects();
          if (selectedFieldObjects.size() == 1) {
            this.addColumns(selectedFieldObjects, true);
          }
        }
      }

      /**
       * Removes the rows at the given indices from the list, the query vector and the query
       * itself, then tells the order-by and group-by panels which columns went away.
       */
      void removeColumnsAt(final int[] indices) {
        final Vector selectedSqlColumnInfoList = this.dataModelerInfo.getCurrentQueryInfo().getSelectedSqlColumnInfoList();
        // The column objects are captured before removeIndices runs, because removing rows shifts
        // the later indices and the model could no longer be read at the original positions.
        final SqlColumnInfo[] removedColumns = new SqlColumnInfo[indices.length];
        for (int i = 0; i < indices.length; ++i) {
          removedColumns[i] = (SqlColumnInfo) this.columnListModel.elementAt(indices[i]);
        }
        this.removeIndices(indices, selectedSqlColumnInfoList);
        // The query is given the original indices, the same ones that were used for the vector and
        // the model.
        this.dataModelerInfo.getCurrentQueryInfo().removeColumns(indices);
        this.dataModelerInfo.getPanelOrderBy().availableColumnsRemoved(removedColumns);
        this.dataModelerInfo.getPanelGroupBy().availableColumnsRemoved(removedColumns);
        this.refreshSql();
      }

      /**
       * Builds the indices 0 to size minus 1 in ascending order, which removeIndices needs; an
       * empty list gives an empty array and only the SQL is refreshed.
       */
      void removeAllColumns(final ActionEvent actionEvent) {
        final int size = this.columnList.getModel().getSize();
        final int[] indices = new int[size];
        for (int i = 0; i < size; ++i) {
          indices[i] = i;
        }
        this.removeColumnsAt(indices);
      }

      void removeSelectedColumns(final ActionEvent actionEvent) {
        this.removeColumnsAt(this.columnList.getSelectedIndices());
      }

      /**
       * When the query list panel exists, the query already has tables, the first column's table
       * is not yet in the statement and the cross-join warning preference is on, the user is
       * asked; choosing the first option adds a new query. The result is true on every path, so
       * addColumns always goes on and then reads whichever query is current.
       */
      boolean confirmNewTable(final Vector columns) {
        boolean result = true;
        if (this.dataModelerInfo.getPanelQueries() != null) {
          // Columns must not be empty on this path, since element 0 is read.
          final TableInfo tableInfo = ((ColumnInfo) columns.elementAt(0)).getTableInfo();
          final QueryInfo currentQueryInfo = this.dataModelerInfo.getCurrentQueryInfo();
          // Offer to start a new query when the column's table is not yet part of the statement
          if (currentQueryInfo.getTableInfoList().size() > 0 && !currentQueryInfo.isTableInfoInSqlStatement(tableInfo) && Preferences.crossJoinWarning.getBoolean()) {
            final String[] options = { Messages.getString(3), Messages.getString(2) };
            // Zero means the first of the two options was chosen; a closed dialog gives -1 and
            // keeps the current query.
            if (JOptionPane.showOptionDialog(this.dataModelerInfo.getFrame(), Messages.getString(59), Messages.getString(9), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null) == 0) {
              this.dataModelerInfo.getPanelQueries().addQuery();
            }
          }
        }
        return result;
      }

      /**
       * Inserts the columns into the list and the query vector, then builds a SqlColumnInfo per
       * remaining ColumnInfo for QueryInfo.addColumns and the order-by and group-by panels, and
       * refreshes the SQL. The index stays -1 when no row is selected.
       */
      void addColumns(final Vector columns, final boolean allowDuplicates) {
        if (!this.confirmNewTable(columns)) {
          return;
        }
        final QueryInfo currentQueryInfo = this.dataModelerInfo.getCurrentQueryInfo();
        // This is read before addNewColumns changes the selection. The row after it is the
        // position that QueryInfo.addColumns is given below.
        final int maxSelectionIndex = this.columnList.getSelectionModel().getMaxSelectionIndex();
        int index = -1;
        if (maxSelectionIndex != -1) {
          index = maxSelectionIndex + 1;
        }
        this.addNewColumns(columns, currentQueryInfo.getSelectedSqlColumnInfoList(), allowDuplicates);
        // addNewColumns has already removed any skipped duplicates from columns, so this array
        // covers only the columns actually added; if all were duplicates it is empty and
        // databaseInfo stays null.
        final SqlColumnInfo[] sqlColumns = new SqlColumnInfo[columns.size()];
        DatabaseInfo databaseInfo = null;
        for (int i = 0; i < sqlColumns.length; ++i) {
          final ColumnInfo columnInfo = (ColumnInfo) columns.elementAt(i);
          if (i == 0) {
            databaseInfo = columnInfo.getDatabaseInfo();
          }
          sqlColumns[i] = currentQueryInfo.makeSqlColumnFromColumnInfo(columnInfo);
        }
        currentQueryInfo.addColumns(databaseInfo, sqlColumns, index);
        this.dataModelerInfo.getPanelOrderBy().availableColumnsAdded(sqlColumns);
        this.dataModelerInfo.getPanelGroupBy().availableColumnsAdded(sqlColumns);
        this.refreshSql();
      }

      /**
       * Adds every field of the table behind the tree selection: the whole table of a selected
       * field, the selected table, or otherwise the fields of the selected field group. Duplicates
       * are not allowed, so columns already in the list are skipped.
       */
      void addAllColumns(final ActionEvent actionEvent) {
        ColumnInfo[] fields;
        if (this.dataModelerInfo.areFieldsOnlySelected()) {
          fields = this.dataModelerInfo.getSelectedColumnInfo().getTableInfo().getFields();
        } else if (this.dataModelerInfo.areTablesOnlySelected()) {
          fields = this.dataModelerInfo.getSelectedTableInfo().getFields();
        } else {
          fields = this.dataModelerInfo.getSelectedFieldGroupInfo().getFieldsArray();
        }
        // Returning on an empty table also keeps confirmNewTable from reading element 0 of an
        // empty vector.
        if (fields.length == 0) {
          return;
        }
        final Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
        for (int i = 0; i < fields.length; ++i) {
          columns.addElement(fields[i]);
        }
        this.addColumns(columns, false);
      }

      /**
       * Adds exactly the selected tree objects and allows duplicates, like the tree double click.
       */
      void addSelectedColumns(final ActionEvent actionEvent) {
        this.addColumns(this.dataModelerInfo.getSelectedFieldObjects(), true);
      }

      /**
       * Removes the given rows from the list model and the vector, working from the last index to
       * the first so that each removal leaves the lower indices still to be processed unchanged.
       * This needs ascending indices, as getSelectedIndices and removeAllColumns provide; an index
       * past the end of the vector is skipped.
       */
      void removeIndices(final int[] indices, final Vector selectedColumns) {
        int index = -1;
        for (int i = indices.length - 1; i >= 0; --i) {
          index = indices[i];
          if (index < selectedColumns.size()) {
            if (index != -1) {
              this.columnListModel.removeElementAt(index);
            }
            selectedColumns.removeElementAt(index);
          }
        }
        // After the loop index holds the lowest removed position, and that row, or the new last
        // row if the position is past the end, gets selected. Example: five rows with 3 and 4
        // removed leaves three rows, so row 2 is selected; with 1 and 3 removed, row 1 is
        // selected.
        if (index != -1) {
          final int size = this.columnList.getModel().getSize();
          if (size > 0) {
            this.columnList.setSelectedIndex((index < size) ? index : (size - 1));
          } else {
            this.columnList.setSelectedIndex(-1);
          }
        }
        this.updateButtons();
      }

      /**
       * The query's vector and the list model both get the column at the given index.
       */
      void insertColumn(final Vector selectedColumns, final SqlColumnInfo sqlColumnInfo, final int index) {
        // The index must lie between 0 and the size of both containers, and both must be changed
        // together to stay aligned.
        selectedColumns.insertElementAt(sqlColumnInfo, index);
        this.columnListModel.add(index, sqlColumnInfo);
      }

      /**
       * Returns the row after the last selected row, or the end of the list when nothing is
       * selected. Example: rows 1 and 2 selected give 3; no selection with four rows gives 4.
       */
      int getInsertIndex() {
        int index = this.columnList.getSelectionModel().getMaxSelectionIndex();
        if (index < 0) {
          index = this.columnListModel.getSize();
        } else {
          ++index;
        }
        return index;
      }

      /**
       * Converts each ColumnInfo to a SqlColumnInfo and inserts the new columns one after another
       * starting at getInsertIndex. When duplicates are not allowed, each candidate is compared
       * with equals against every selected column, including ones inserted earlier in this same
       * call. Example: insert index 2, three columns, the second a duplicate: the others go to
       * rows 2 and 3 and row 3 ends up selected.
       */
      void addNewColumns(final Vector columns, final Vector selectedColumns, final boolean allowDuplicates) {
        int index = this.getInsertIndex();
        final QueryInfo currentQueryInfo = this.dataModelerInfo.getCurrentQueryInfo();
        final Vector<Integer> duplicates = new Vector<Integer>();
        for (int i = 0; i < columns.size(); ++i) {
          final SqlColumnInfo sqlColumnInfo = currentQueryInfo.makeSqlColumnFromColumnInfo((ColumnInfo) columns.elementAt(i));
          boolean equals = false;
          if (!allowDuplicates) {
            for (int k = 0; k < selectedColumns.size(); ++k) {
              equals = selectedColumns.elementAt(k).equals(sqlColumnInfo);
              if (equals) {
                break;
              }
            }
          }
          if (!equals) {
            this.insertColumn(selectedColumns, sqlColumnInfo, index);
            ++index;
          } else {
            duplicates.addElement(new Integer(i));
          }
        }
        // Drop columns that were already selected so the caller only sees the added ones
        for (int l = duplicates.size() - 1; l >= 0; --l) {
          // Positions are removed from highest to lowest so each recorded position still points at
          // its element; with duplicates at 1 and 3, removing 1 first would move the second one to
          // 2.
          columns.removeElementAt(duplicates.elementAt(l));
        }
        // index minus 1 is the last row inserted, or the row before the insert point if nothing
        // was inserted; with an empty list that is -1, which clears the selection.
        this.columnList.setSelectedIndex(index - 1);
        this.updateButtons();
      }

      /**
       * False when there is no current query, so callers need not check for null themselves.
       */
      private boolean hasSelectedColumns() {
        boolean result = false;
        final QueryInfo currentQueryInfo = this.dataModelerInfo.getCurrentQueryInfo();
        if (currentQueryInfo != null) {
          result = (currentQueryInfo.getSelectedSqlColumnInfoList().size() > 0);
        }
        return result;
      }

      private boolean hasQueries() {
        boolean result = false;
        result = (this.hasSelectedColumns() || this.dataModelerInfo.getQueryInfoList().size() > 1);
        return result;
      }

      private boolean canClearColumns() {
        return this.hasSelectedColumns();
      }

      /**
       * The three selection kinds match the three branches of addAllColumns and
       * showAggregatesDialog.
       */
      private boolean canAddColumns() {
        return this.dataModelerInfo.areFieldsOnlySelected() || this.dataModelerInfo.areTablesOnlySelected() || this.dataModelerInfo.isFieldGroupSelected();
      }

      private boolean hasListSelection() {
        boolean result = false;
        result = (this.columnList.getSelectedIndex() != -1);
        return result;
      }

      private boolean fieldsOnlySelected() {
        return this.dataModelerInfo.areFieldsOnlySelected();
      }

      /**
       * With no query at all, the tree and every control are disabled. Otherwise each button
       * follows its own test: add selected needs fields only, remove selected needs a list
       * selection, add all and aggregate need an addable tree selection, and remove all needs
       * selected columns.
       */
      void updateButtons() {
        final boolean hasQueryInfo = this.dataModelerInfo.getQueryInfoList().size() > 0;
        ((ExplorerBean) this.fieldPicker).getTree().setEnabled(hasQueryInfo);
        this.addSelectedButton.setEnabled(hasQueryInfo && this.fieldsOnlySelected());
        this.removeSelectedButton.setEnabled(hasQueryInfo && this.hasListSelection());
        this.addAllButton.setEnabled(hasQueryInfo && this.canAddColumns());
        this.removeAllButton.setEnabled(hasQueryInfo && this.canClearColumns());
        this.aggregateButton.setEnabled(hasQueryInfo && this.canAddColumns());
        this.distinctCheckBox.setEnabled(hasQueryInfo);
        // The use-ITS check box can be changed only while no database in the picker is open.
        boolean anyDatabaseOpen = false;
        final DatabaseInfo[] databases = ((ExplorerBean) this.fieldPicker).getDatabases();
        for (int i = 0; i < databases.length; ++i) {
          if (databases[i].isOpen()) {
            anyDatabaseOpen = true;
            break;
          }
        }
        if (this.dataModelerInfo.getDataModelerDialog() != null) {
          this.dataModelerInfo.getDataModelerDialog().getUseITS().setEnabled(!anyDatabaseOpen);
        }
        // Ends by asking the current-query panel to update its statement, so every button refresh
        // also refreshes that view.
        this.dataModelerInfo.getPanelCurrentQuery().updateStatement();
      }

      /**
       * When the query list panel exists it regenerates the SQL itself; otherwise the
       * current-query panel is updated directly.
       */
      void refreshSql() {
        if (this.dataModelerInfo.getPanelQueries() != null) {
          this.dataModelerInfo.getPanelQueries().updateSQL();
        } else {
          this.dataModelerInfo.getPanelCurrentQuery().update();
        }
      }

      /**
       * Empties the containers, detaches the add and remove listeners and the tree listeners, then
       * shuts down the field picker. The tree listeners are removed before fieldPicker is nulled
       * because the tree is reached through it.
       */
      public void shutDown() {
        this.removeAll();
        this.fieldPickerPanel.removeAll();
        this.fieldPickerPanel = null;
        this.selectedPanel.removeAll();
        this.selectedPanel = null;
        this.buttonPanel.removeAll();
        this.buttonPanel = null;
        this.addSelectedButton.removeActionListener(this.addSelectedListener);
        this.addSelectedButton = null;
        this.addAllButton.removeActionListener(this.addAllListener);
        this.addAllButton = null;
        this.removeSelectedButton.removeActionListener(this.removeSelectedListener);
        this.removeSelectedButton = null;
        this.removeAllButton.removeActionListener(this.removeAllListener);
        this.removeAllButton = null;
        this.columnListModel = null;
        this.columnList = null;
        this.dataModelerInfo = null;
        this.distinctCheckBox = null;
        this.aggregateButton = null;
        ((ExplorerBean) this.fieldPicker).getTree().removeMouseListener(this.treeMouseListener);
        ((ExplorerBean) this.fieldPicker).getTree().removeTreeSelectionListener(this);
        this.fieldPicker.shutDown();
        this.fieldPicker = null;
        this.panelLayout = null;
        this.buttonLayout = null;
        this.selectedLayout = null;
        this.fieldPickerLayout = null;
      }

      /**
       * Decides whether the picker may open a database. When the dialog disallows ITS, the
       * itsWarnings preference is switched off first, which skips every prompt below. With
       * warnings on, the query list panel present and auto ITS selected, an ITS URL opens at once;
       * otherwise the user is asked.
       */
      public boolean okToOpen(final DatabaseInfo databaseInfo) {
        boolean result = true;
        if (this.dataModelerInfo.getDataModelerDialog() != null && !this.dataModelerInfo.getDataModelerDialog().allowITS()) {
          Preferences.itsWarnings.setBoolean(false);
        }
        if (Preferences.itsWarnings.getBoolean() && this.dataModelerInfo.getPanelQueries() != null) {
          if (this.dataModelerInfo.getPanelQueries().isAutoUseITSSelected()) {
            if (databaseInfo.isITSUrl()) {
              result = true;
            } else {
              // Offer to open the database through an ITS URL instead
              final String[] options = { Messages.getString(137), Messages.getString(108) };
              final int showOptionDialog = JOptionPane.showOptionDialog(this.dataModelerInfo.getFrame(), Messages.getString(149), Messages.getString(9), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
              // True only for the second option, which opens the database as given; the first
              // option and a closed dialog both return false.
              result = (showOptionDialog == 1);
              if (showOptionDialog == 0) {
                // The first option copies the database info, turns its URL into an ITS URL, and
                // selects the matching picker node for that connection instead of opening the
                // original.
                final DatabaseInfo itsDatabaseInfo = new DatabaseInfo(databaseInfo);
                itsDatabaseInfo.makeITSUrl();
                final ConnectionDescriptor connectionDescriptor = new ConnectionDescriptor(itsDatabaseInfo.getURL(), itsDatabaseInfo.getUserName());
                connectionDescriptor.setDriver(itsDatabaseInfo.getDriver());
                connectionDescriptor.setProperties(itsDatabaseInfo.getExtendedProperties());
                ((ExplorerBean) this.fieldPicker).markNodesSelected(new Object[] { (Object)this.fieldPicker.getDatabaseInfo(connectionDescriptor, true) });
              } else {
                // Reached for the second option and for a closed dialog, so both turn auto ITS
                // off.
                this.dataModelerInfo.getDataModelerDialog().getUseITS().setSelected(false);
              }
            }
          } else if (databaseInfo.isITSUrl()) {
            final DatabaseInfo[] databases = ((ExplorerBean) this.fieldPicker).getDatabases();
            boolean anyOpen = false;
            boolean nonItsOpen = false;
            for (int i = 0; i < databases.length; ++i) {
              final DatabaseInfo openCandidate = databases[i];
              if (openCandidate.isOpen()) {
                anyOpen = true;
                if (!openCandidate.isITSUrl()) {
                  nonItsOpen = true;
                  break;
                }
              }
            }
            if (!anyOpen && JOptionPane.showConfirmDialog(this.dataModelerInfo.getFrame(), Messages.getString(57), Messages.getString(9), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
              this.dataModelerInfo.getDataModelerDialog().getUseITS().setSelected(true);
            }
          }
        }
        return result;
      }

      /**
       * Rebuilds the list model from the current query's vector, selects in the tree the table of
       * the first column that the query can map back to a ColumnInfo, selects the first row and
       * syncs the distinct check box. With no current query the list is left empty.
       */
      public void refresh() {
        this.columnListModel.removeAllElements();
        final QueryInfo currentQueryInfo = this.dataModelerInfo.getCurrentQueryInfo();
        if (currentQueryInfo != null) {
          final Vector selectedSqlColumnInfoList = currentQueryInfo.getSelectedSqlColumnInfoList();
          for (int i = 0; i < selectedSqlColumnInfoList.size(); ++i) {
            this.columnListModel.add(i, selectedSqlColumnInfoList.elementAt(i));
          }
          if (selectedSqlColumnInfoList.size() > 0) {
            // Select the table of the first column that can be resolved in the field picker
            ColumnInfo columnInfoFromSqlColumnInfo = null;
            for (int n = 0; n < selectedSqlColumnInfoList.size() && columnInfoFromSqlColumnInfo == null; ++n) {
              columnInfoFromSqlColumnInfo = currentQueryInfo.getColumnInfoFromSqlColumnInfo((SqlColumnInfo) selectedSqlColumnInfoList.elementAt(n));
            }
            if (columnInfoFromSqlColumnInfo != null) {
              ((ExplorerBean) this.fieldPicker).markNodesSelected(new Object[] { (Object)columnInfoFromSqlColumnInfo.getTableInfo() });
            }
            this.columnList.setSelectedIndex(0);
          }
          this.distinctCheckBox.setSelected(currentQueryInfo.getDistinct());
        }
      }

      /**
       * Lays out three areas on a GridBag: the field picker panel in columns 0 to 3, the button
       * column in column 4 and the selected list in columns 5 and 6. Anchors 10 and 17 are
       * GridBagConstraints.CENTER and WEST, and fills 0, 1 and 2 are NONE, BOTH and HORIZONTAL.
       */
      private void initComponents() throws Exception {
        this.setLayout(this.panelLayout);
        this.fieldPickerPanel.setLayout(this.fieldPickerLayout);
        this.selectedPanel.setLayout(this.selectedLayout);
        this.fieldsLabel.setText(Messages.getString(15));
        this.selectedPanel.setMinimumSize(new Dimension(40, 19));
        this.selectedListLabel.setText(Messages.getString(138));
        this.distinctCheckBox.setText(Messages.getString(33));
        this.distinctCheckBox.setMnemonic(Messages.getString(34).charAt(0));
        this.distinctCheckBox.setNextFocusableComponent(this.addSelectedButton);
        this.aggregateButton.setText(Messages.getString(7));
        this.aggregateButton.setMnemonic(Messages.getString(8).charAt(0));
        // Only the aggregate and distinct listeners are wired here; the add and remove listeners
        // are wired in setDataModelerInfo, since their handlers need dataModelerInfo.
        this.aggregateListener = new AggregateListener();
        this.aggregateButton.addActionListener(this.aggregateListener);
        this.distinctListener = new DistinctListener();
        this.distinctCheckBox.addActionListener(this.distinctListener);
        this.addSelectedButton.setText(Messages.getString(22));
        this.addSelectedButton.setToolTipText(Messages.getString(4));
        this.addSelectedButton.setMnemonic(Messages.getString(23).charAt(0));
        this.removeSelectedButton.setText(Messages.getString(131));
        this.removeSelectedButton.setToolTipText(Messages.getString(133));
        this.removeSelectedButton.setMnemonic(Messages.getString(132).charAt(0));
        this.addAllButton.setText(Messages.getString(20));
        this.addAllButton.setToolTipText(Messages.getString(1));
        this.addAllButton.setMnemonic(Messages.getString(21).charAt(0));
        this.removeAllButton.setText(Messages.getString(128));
        this.removeAllButton.setToolTipText(Messages.getString(130));
        this.removeAllButton.setMnemonic(Messages.getString(129).charAt(0));
        this.buttonPanel.setNextFocusableComponent(this.addSelectedButton);
        ((JComponent) this.fieldPicker).setNextFocusableComponent(this.distinctCheckBox);
        this.buttonPanel.setLayout(this.buttonLayout);
        this.add(this.buttonPanel, new GridBagConstraints(4, 1, 1, 1, 0.1, 1.0, 10, 1, new Insets(0, 3, 0, 3), 0, 0));
        this.buttonPanel.setMaximumSize(new Dimension(25, 10000));
        // Rows 1 to 5 of the button column run add selected, add all, aggregate, remove selected,
        // remove all, whatever the order of these calls.
        this.buttonPanel.add(this.removeSelectedButton, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.buttonPanel.add(this.addSelectedButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.buttonPanel.add(this.removeAllButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 10, 2, new Insets(5, 0, 0, 0), 0, 0));
        this.buttonPanel.add(this.addAllButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 10, 2, new Insets(5, 0, 0, 0), 0, 0));
        this.buttonPanel.add(this.aggregateButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(5, 0, 5, 0), 0, 0));
        this.add(this.fieldPickerPanel, new GridBagConstraints(0, 1, 4, 1, 0.7, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.fieldPickerPanel.add(this.fieldPicker, new GridBagConstraints(0, 1, 2, 9, 1.0, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.fieldPickerPanel.add(this.fieldsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        this.fieldPickerPanel.add(this.distinctCheckBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.selectedPanel, new GridBagConstraints(5, 1, 2, 1, 0.7, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.selectedPanel.add(this.selectedListLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.selectedPanel.add(this.listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 9.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        ((ExplorerBean) this.fieldPicker).getTree().addTreeSelectionListener(this);
      }

      /**
       * Registers this panel, its field picker and its list model with the shared info on each
       * call, and makes the panel the picker's open filter. Listeners are added only on the first
       * call; the list is put into the scroll pane on every call.
       */
      public void setDataModelerInfo(final DataModelerInfo dataModelerInfo) {
        this.dataModelerInfo = dataModelerInfo;
        this.dataModelerInfo.setFieldPickerComponent(this.fieldPicker);
        this.fieldPicker.setOpenDatabaseFilter(this);
        this.dataModelerInfo.setListModelFields(this.columnListModel);
        this.dataModelerInfo.setPanelColumns(this);
        if (!this.initialized) {
          this.initialized = true;
          this.treeMouseListener = new TreeMouseListener();
          ((ExplorerBean) this.fieldPicker).getTree().addMouseListener(this.treeMouseListener);
          this.columnList.setModel(this.columnListModel);
          this.columnList.getSelectionModel().addListSelectionListener(new ListChangeListener());
          this.columnList.addMouseListener(new ClearDoubleClickListener());
          this.addSelectedListener = new AddSelectedListener();
          this.addSelectedButton.addActionListener(this.addSelectedListener);
          this.removeSelectedListener = new ClearSelectedListener();
          this.removeSelectedButton.addActionListener(this.removeSelectedListener);
          this.addAllListener = new AddAllListener();
          this.addAllButton.addActionListener(this.addAllListener);
          this.removeAllListener = new RemoveAllListener();
          this.removeAllButton.addActionListener(this.removeAllListener);
        }
        this.listScrollPane.getViewport().setView(this.columnList);
      }

      /**
       * Builds the components; an exception from initComponents is printed and not rethrown, so
       * the panel can come out partly built.
       */
      public PanelColumns() {
        try {
          this.initComponents();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      /**
       * Forwards tree clicks to onTreeMouseClicked, which acts only on double clicks.
       */
      private class TreeMouseListener extends MouseAdapter {
        public void mouseClicked(final MouseEvent mouseEvent) {
          PanelColumns.this.onTreeMouseClicked(mouseEvent);
        }
      }

      /**
       * Forwards list clicks to onListMouseClicked, where a double click removes the single
       * selected row.
       */
      private class ClearDoubleClickListener extends MouseAdapter {
        public void mouseClicked(final MouseEvent mouseEvent) {
          PanelColumns.this.onListMouseClicked(mouseEvent);
        }
      }

      private class AddSelectedListener implements ActionListener {
        public void actionPerformed(final ActionEvent actionEvent) {
          PanelColumns.this.addSelectedColumns(actionEvent);
        }
      }

      private class ListChangeListener implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent listSelectionEvent) {
          PanelColumns.this.onSelectionChanged(listSelectionEvent);
        }
      }

      private class AddAllListener implements ActionListener {
        public void actionPerformed(final ActionEvent actionEvent) {
          PanelColumns.this.addAllColumns(actionEvent);
        }
      }

      /**
       * Serves the remove-selected button.
       */
      private class ClearSelectedListener implements ActionListener {
        public void actionPerformed(final ActionEvent actionEvent) {
          PanelColumns.this.removeSelectedColumns(actionEvent);
        }
      }

      /**
       * Serves the aggregate button by opening the aggregates dialog.
       */
      private class AggregateListener implements ActionListener {
        public void actionPerformed(final ActionEvent actionEvent) {
          PanelColumns.this.showAggregatesDialog(actionEvent);
        }
      }

      /**
       * Serves the remove-all button, which clears every row of the list.
       */
      private class RemoveAllListener implements ActionListener {
        public void actionPerformed(final ActionEvent actionEvent) {
          PanelColumns.this.removeAllColumns(actionEvent);
        }
      }

      /**
       * Serves the distinct check box, passing its new state to the current query.
       */
      private class DistinctListener implements ActionListener {
        public void actionPerformed(final ActionEvent actionEvent) {
          PanelColumns.this.applyDistinct(actionEvent);
        }
      }
    }
