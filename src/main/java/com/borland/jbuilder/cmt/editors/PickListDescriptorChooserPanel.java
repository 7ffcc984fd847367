/*
 * Lets a user build a pick-list descriptor for a column by mapping the columns of a chosen
 * pick-list dataset onto the columns of the dataset that owns the edited column. Two in-memory
 * tables hold the working state: mappingDataSet has one row per pick-list column (name, type,
 * display flag, chosen destination), and destinationData has one row per destination column plus a
 * catch-all row, and serves as the pick list for the destination cell. setPickListDescriptorValue
 * loads a descriptor into these tables and getValue rebuilds one from them. User edits reach the
 * editor through firePropertyChange. The shared suppressEvents flag, and detaching the column
 * listeners, keep internal reloads from looking like user edits.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.metadata.DataSetAnalyzer;
import com.borland.dx.sql.metadata.MetaData;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

/**
 * <p/>
 * A GUI for choosing interesting columns from a DataSet and grouping them into PickListDescriptors.
 *
 * @see com.borland.dx.dataset.PickListDescriptor
 * @see com.borland.dx.dataset.DataSet
 */

public class PickListDescriptorChooserPanel extends JPanel implements DataChangeListener, RowFilterListener, ColumnChangeListener, ItemListener {

  /**
   * Last descriptor loaded or built by getValue; setPickListDescriptorValue compares it by
   * identity to skip redundant reloads.
   */
  PickListDescriptor pickListDescriptor;
  PickListDescriptorEditor editor;
  /**
   * Stays null until addNotify or a pick-list change captures it, so header updates must check it
   * first.
   */
  TableColumnModel columnModel;

  JPanel lookupPanel;
  GridBagLayout lookupLayout;
  GridLayout southLayout;
  JPanel southPanel;
  JLabel lookupLabel;
  JComboBox lookupCombo;
  JCheckBox enforceIntegrityBox;

  Column alreadyUsedColumn;
  Column destinationTypeColumn;
  Column destinationColumnName;
  Column destinationPickColumn;
  Column displayStatusColumn;
  Column sourceTypeColumn;
  Column sourceColumn;
  Column spareColumn;

  /**
   * Destination choices: destination_column, destination_column_type and already_used, filtered
   * per mapping row by filterRow.
   */
  TableDataSet destinationData;
  /**
   * Rows shown in the table, one per column of pickListDataSet; its column order fixes the table
   * column indexes 0 to 3.
   */
  TableDataSet mappingDataSet;

  FlowLayout checkBoxLayout;
  GridBagLayout northLayout;
  JComboBox pickListCombo;
  JLabel dataSetLabel;
  JPanel checkBoxPanel;
  JPanel northPanel;
  JPanel centerPanel;
  JdbTable table;
  BorderLayout centerLayout;
  BorderLayout rootLayout;

  CmtPropertyState propertyState;
  /**
   * True while the panel fills mappingDataSet itself, so dataChanged does not report those rows as
   * user changes.
   */
  boolean suppressEvents = false;
  /**
   * Name of the last pick-list combo entry acted on; selectDataSet ignores a selection equal to
   * it.
   */
  String lastSelection;
  String selectedDataSetName;
  /**
   * Name of the subcomponent that owns the edited column, used as the destination column caption;
   * it starts as an empty string.
   */
  String columnDataSetName;

  boolean enforceIntegrity;
  String lookupDisplayColumn;
  String[] destinationColumns;
  String[] displayColumns;
  String[] sourceColumns;
  DataSet columnDataSet;
  DataSet pickListDataSet;

  public void postRow(DataChangeEvent dataChangeEvent) {
  }

  /**
   * check to make sure the change is the right kind among all the changes the Dialog might catch
   */
  public void dataChanged(DataChangeEvent dataChangeEvent) {
    // Only events with ID 4 that arrive outside an internal load are passed on; every other event
    // ID is ignored here.
    if (!suppressEvents && dataChangeEvent.getID() == 4) {
      editor.firePropertyChange();
    }
  }

  /**
   * Should the back end database guarantee the pick list mapping is adhered too?
   */
  public boolean isEnforceIntegrity() {
    return enforceIntegrity;
  }

  /**
   * Which source column do we use to display to the user as the pick list value? Ie.: which column do we use for display
   * lookups?
   */
  public String getLookupDisplayColumn() {
    if (lookupDisplayColumn == null) return null;
    // The message-128 entry is the first lookup combo item, and mapping it to null means no lookup
    // display column was chosen.
    if (lookupDisplayColumn.equals(EditorMessages.message(128))) return null;
    return lookupDisplayColumn;
  }

  /**
   * The destination columns must be the most interesting data in the DataSet.<p>
   * Destination columns along with the display columns make up a pick list descriptor mapping.
   */
  public String[] getDestinationColumns() {
    // Each getter rebuilds its array from the current mapping rows, so the cached field is
    // overwritten with the latest edits on every call.
    updateDestinationColumns();
    return destinationColumns;
  }

  /**
   * Which columns from the picklist source should be displayed to the user. Usually a subset of the total mapping.
   */
  public String[] getDisplayColumns() {
    updateDisplayColumns();
    return displayColumns;
  }

  /**
   * Which columns exactly are we going to use as a mapping of a picklist source data set?
   */
  public String[] getSourceColumns() {
    updateSourceColumns();
    return sourceColumns;
  }

  /**
   * Which DataSet does this mapping apply to?
   */
  public DataSet getPickListDataSet() {
    return pickListDataSet;
  }

  /**
   * Are we allowed to appear in the source table list? A datatype of <all> is always accepted.
   */
  public void filterRow(ReadRow readRow, RowFilterResponse rowFilterResponse) throws DataSetException {
    // Runs against the current mapping row. The catch-all row of type "<all>" always passes. Any
    // other row is hidden when its type differs from the row's source type or it is already used,
    // unless it is the destination this row already holds. Example: the current row has type T and
    // destination NAME; NAME (type T, used) stays visible, CITY (type T, used) is hidden, and AGE
    // of another type is hidden.
    if (readRow.getString("destination_column_type").equals("<all>")) {
      rowFilterResponse.add();
    } else if ((!readRow.getString("destination_column_type").equals(mappingDataSet.getString("source_column_type")) || readRow.getBoolean("already_used"))
        && !mappingDataSet.getString("destination_column").equals(readRow.getString("destination_column"))) {
      rowFilterResponse.ignore();
    } else {
      rowFilterResponse.add();
    }
  }

  /**
   * Set the display_status and already used flags....
   * <p/>
   * already_used flags the destination column as the last used, separating which source column goes with which
   * destination column.
   */
  public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {

    // After a new destination is stored, its destinationData row is located by name and marked
    // used, so no other mapping row can pick it; a failed locate is ignored.
    if (column == destinationPickColumn) {
      if (!variant.getString().equals(EditorMessages.message(128))) {
        try {
          String tDCN = variant.getString();
          ReadWriteRow temp = new DataRow(destinationData, new String[]{
              "destination_column"});
          temp.setString("destination_column", tDCN);
          destinationData.locate(temp, 32);
          destinationData.setBoolean("already_used", true);
          destinationData.post();
        } catch (DataSetException e) {
          // ignore
        }
      }
      // The mapping row is posted and destinationData refiltered so every pick list drops the
      // claimed destination at once.
      mappingDataSet.post();
      destinationData.refilter();
    }

    // Toggling the display flag posts straight away, which fires dataChanged and makes the new
    // flag visible to updateDisplayColumns.
    if (column == displayStatusColumn) {
      mappingDataSet.post();
    }
  }

  /**
   * Treat mappingDataSet.destination_column as a picklist into destinationData.
   * Before the destination column changes, release the previously chosen destination.
   */
  public void validate(DataSet dataSet, Column column, Variant variant) throws Exception, DataSetException {
    // Runs before the new value lands, so the row still holds the old destination; freeing it here
    // and claiming the new one in changed means switching from A to B releases A and claims B.
    if (column == destinationPickColumn) {
      String tDCN = mappingDataSet.getString("destination_column");
      if (!tDCN.equals(EditorMessages.message(128))) {
        try {
          ReadWriteRow temp = new DataRow(destinationData, new String[]{
              "destination_column"});
          temp.setString("destination_column", tDCN);
          destinationData.locate(temp, 32);
          destinationData.setBoolean("already_used", false);
          destinationData.post();
        } catch (DataSetException e) {
          // ignore
        }
      }
    }
  }

  /**
   * when the underlying data set changes due to a different picklist being specified..
   */
  private void reloadMappings() {
    // Rebuilds mapping rows for a newly chosen pick-list dataset with events muted and both column
    // listeners detached, so the inserted rows do not run validate or changed.
    try {
      mappingDataSet.open();
      suppressEvents = true;
      try {
        // Any exception from removal is ignored so the reload proceeds.
        displayStatusColumn.removeColumnChangeListener(this);
      } catch (Exception ex) {
      }
      try {
        destinationPickColumn.removeColumnChangeListener(this);
      } catch (Exception ex) {
      }
      loadSourceColumns();
      // Listeners are reattached only after all rows exist, then the cursor returns to the first
      // row.
      displayStatusColumn.addColumnChangeListener(this);
      destinationPickColumn.addColumnChangeListener(this);
      mappingDataSet.first();
      suppressEvents = false;
    } catch (Exception ex) {
    }
  }

  /**
   * Handle property change in the property editor.
   */
  public void itemStateChanged(java.awt.event.ItemEvent e) {

    // A combo change first delivers DESELECTED for the old item and then SELECTED for the new one,
    // so only the second event does the work.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      // unselected; we'll get the selected (new) one next, so do work then
      return;
    }

    Object src = e.getSource();
    if (src == pickListCombo) {
      // selectDataSet returns false when the same entry is selected again, which skips the reload.
      if (selectDataSet()) {
        // Used flags are cleared before the reload because the new mapping rows all start with no
        // destination, so no destination should stay claimed.
        clearUsedFlags();
        reloadMappings();
        columnModel = table.getColumnModel();
        selectedDataSetName = (String) pickListCombo.getSelectedItem();
        // Header 0 is the source column, first in the mapping column order set in buildLayout.
        columnModel.getColumn(0).setHeaderValue(selectedDataSetName);
        editor.firePropertyChange();
      }
    } else if (src == enforceIntegrityBox) {
      enforceIntegrity = enforceIntegrityBox.isSelected();
      editor.firePropertyChange();
    } else if (src == lookupCombo) {
      lookupDisplayColumn = (String) lookupCombo.getSelectedItem();
      editor.firePropertyChange();
    }
  }

  /**
   * Holds column names from the source DataSet.
   */
  private void loadSourceColumns() {
    try {
      // The item listener is removed while the combo is refilled, so removeAllItems and addItem do
      // not reach itemStateChanged and overwrite lookupDisplayColumn.
      mappingDataSet.empty();
      lookupCombo.removeItemListener(this);
      lookupCombo.removeAllItems();
      lookupCombo.addItem(EditorMessages.message(128));
      // With no pick-list dataset the mapping stays empty and the lookup combo holds only the
      // message-128 entry.
      if (pickListDataSet == null) {
        return;
      }
      pickListDataSet.open();
      // Column metadata comes from a DataSetAnalyzer, and each column becomes one mapping row
      // whose name and type are uppercased and whose destination starts as the message-128 entry.
      final DataSetAnalyzer dsa = MetaData.getDataSetAnalyzer(pickListDataSet);
      if (dsa != null) {
        int sz = dsa.getColumnCount();
        for (int i = 0; i < sz; i++) {
          try {
            Column dsac = dsa.getColumn(i);
            if (dsac != null) {
              mappingDataSet.insertRow(false);
              mappingDataSet.setString("source_column", dsac.getColumnName().toUpperCase());
              mappingDataSet.setString("source_column_type", Variant.typeName(dsac.getDataType()).toString().toUpperCase());
              mappingDataSet.setString("destination_column", EditorMessages.message(128));
              mappingDataSet.post();
              lookupCombo.addItem(dsac.getColumnName().toUpperCase());
            }
          } catch (DataSetException ex) {
          }
        }
        dsa.close();
      }
    } catch (DataSetException e) {
    }
    lookupCombo.addItemListener(this);
  }


  /**
   * See that the value has actually changed, then update the pick list name displayed and the mapping table.
   * @param pickList picklistdescriptor that determines the picklist choices
   * @param propertyState The CmtPropertyState
   * @see com.borland.dx.dataset.PickListDescriptor
   * @see com.borland.jbuilder.cmt.CmtPropertyState
   */

  public void setPickListDescriptorValue(PickListDescriptor pickList, CmtPropertyState propertyState) {
    // The same property state with the same descriptor object means nothing changed, so the costly
    // reload is skipped.
    if (propertyState == this.propertyState && pickList == pickListDescriptor) {
      return;
    }
    this.propertyState = propertyState;
    pickListDescriptor = pickList;
    // A wait cursor is shown for the reload and reset to the default at the end.
    table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // A null descriptor clears every cached field, so the panel shows an empty mapping.
    if (pickList == null) {
      pickListDataSet = null;
      sourceColumns = null;
      displayColumns = null;
      destinationColumns = null;
      lookupDisplayColumn = null;
      enforceIntegrity = false;
    } else {
      pickListDataSet = pickList.getPickListDataSet();
      sourceColumns = pickList.getPickListColumns();
      displayColumns = pickList.getPickListDisplayColumns();
      destinationColumns = pickList.getDestinationColumns();
      lookupDisplayColumn = pickList.getLookupDisplayColumn();
      enforceIntegrity = pickList.isEnforceIntegrity();
    }

    // loadDataSetChoices must run first because it selects the combo entry and sets
    // columnDataSetName, which the captions below read.
    loadDataSetChoices();
    loadDestinationColumns();

    try {
      destinationPickColumn.setCaption(columnDataSetName);
    } catch (Exception rte) {
    }

    selectedDataSetName = (String) pickListCombo.getSelectedItem();

    try {
      sourceColumn.setCaption(selectedDataSetName);
    } catch (Exception rte) {
    }

    // Indexes 0 and 3 are the source and destination columns in the mapping column order.
    if (columnModel != null) {
      columnModel.getColumn(0).setHeaderValue(selectedDataSetName);
      columnModel.getColumn(3).setHeaderValue(columnDataSetName);
    }

    try {
      // Stored pairs are replayed onto fresh mapping rows with events muted and column listeners
      // detached, so the edits below do not run validate, changed or dataChanged.
      mappingDataSet.empty();
      if (pickListDataSet != null) {
        mappingDataSet.open();
        suppressEvents = true;     // we don't want our internal load actions to trigger important events.
        try {
          displayStatusColumn.removeColumnChangeListener(this);
        } catch (Exception ex) {
        }
        try {
          destinationPickColumn.removeColumnChangeListener(this);
        } catch (Exception ex) {
        }
        loadSourceColumns();
        ReadWriteRow destinationRow = new DataRow(destinationData, new String[]{
            "destination_column"});
        ReadWriteRow sourceRow = new DataRow(mappingDataSet, new String[]{
            "source_column"});
        int b = 0;
        // sourceColumns[i] pairs with destinationColumns[i]. A pair is applied only when both
        // names are found and the types match ignoring case, and b counts applied pairs. Example:
        // sources {A,B,C} and destinations {X,Y}: C has no partner, and if B's type differs from
        // Y's only A-X is applied, giving b = 1.
        for (int i = 0; (sourceColumns != null) && (destinationColumns != null) && (i < sourceColumns.length); i++) {
          if (i < destinationColumns.length) {
            destinationRow.setString("destination_column", destinationColumns[i]);
            if (destinationData.locate(destinationRow, 32)) {
              String dest = destinationData.getString("destination_column_type");
              sourceRow.setString("source_column", sourceColumns[i]);
              if (mappingDataSet.locate(sourceRow, 32) && dest.equalsIgnoreCase(mappingDataSet.getString("source_column_type"))) {
                mappingDataSet.setString("destination_column", destinationColumns[i].toUpperCase());
                mappingDataSet.post();
                // The applied destination is marked used, as changed would do for a user pick.
                destinationData.setBoolean("already_used", true);
                destinationData.post();
                b++;
              }
            }
          }
        }

        int db = 0;
        // Each stored display column found among the mapping rows gets its display flag set, and
        // db counts the hits.
        for (int i = 0; (displayColumns != null) && (i < displayColumns.length); i++) {
          sourceRow.setString("source_column", displayColumns[i]);
          if (mappingDataSet.locate(sourceRow, 32)) {
            mappingDataSet.setBoolean("display_status", true);
            mappingDataSet.post();
            db++;
          }
        }
        // The arrays are resized from the two counts and refilled by walking the mapping rows in
        // their own order.
        sourceColumns = new String[b];
        destinationColumns = new String[b];
        displayColumns = new String[db];
        mappingDataSet.first();
        b = 0;
        db = 0;
        for (; mappingDataSet.inBounds(); mappingDataSet.next()) {
          String dc = mappingDataSet.getString("destination_column");
          if (!dc.equals(EditorMessages.message(128))) {
            sourceColumns[b] = dc;
            destinationColumns[b++] = dc;
          }
          if (mappingDataSet.getBoolean("display_status")) {
            displayColumns[db++] = dc;
          }
        }
        // Listeners return only after the replay, and the cursor goes back to the first row for
        // the table.
        displayStatusColumn.addColumnChangeListener(this);
        destinationPickColumn.addColumnChangeListener(this);
        mappingDataSet.first();
        suppressEvents = false;
      }
    } catch (Exception ex) {
    }

    // Any item event these calls trigger writes back the same value that was just loaded.
    enforceIntegrityBox.setSelected(enforceIntegrity);

    if (lookupDisplayColumn != null) {
      lookupCombo.setSelectedItem(lookupDisplayColumn);
    }

    table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * @return pick list descriptor based on what has been chosen by the user
   * @see com.borland.dx.dataset.PickListDescriptor
   */
  public PickListDescriptor getValue() {
    // Each getter recomputes its part from the mapping rows; the new descriptor is kept so
    // reloading it with the same state is a no-op.
    pickListDescriptor = new PickListDescriptor(getPickListDataSet(), getSourceColumns(), getDisplayColumns(), getDestinationColumns(), getLookupDisplayColumn(), isEnforceIntegrity());
    return pickListDescriptor;
  }

  /**
   * Update the destination columns list.
   */
  private void updateDestinationColumns() {
    try {
      // A cloned view is scanned, so the mapping dataset's own cursor, which the table and
      // filterRow rely on, does not move.
      DataSetView dsv = mappingDataSet.cloneDataSetView();
      dsv.first();
      ArrayList temp = new ArrayList();
      for (; dsv.inBounds(); dsv.next()) {
        // Only rows given a real destination count; rows left at the message-128 entry are
        // skipped.
        if (!dsv.getString("destination_column").equals(EditorMessages.message(128))) {
          temp.add(dsv.getString("destination_column"));
        }
      }
      destinationColumns = new String[temp.size()];
      for (int i = 0; i < destinationColumns.length; i++) {
        destinationColumns[i] = (String) temp.get(i);
      }
    } catch (DataSetException ex) {
      // On a read failure the field becomes null rather than a partial array.
      destinationColumns = null;
    }
  }

  /**
   * Update the display columns list.
   */
  private void updateDisplayColumns() {
    try {
      DataSetView dsv = mappingDataSet.cloneDataSetView();
      dsv.first();
      ArrayList temp = new ArrayList();
      for (; dsv.inBounds(); dsv.next()) {
        // Display columns come from the display flag alone, whether or not the row has a
        // destination.
        if (dsv.getBoolean("display_status")) {
          temp.add(dsv.getString("source_column"));
        }
      }
      displayColumns = new String[temp.size()];
      for (int i = 0; i < displayColumns.length; i++) {
        displayColumns[i] = (String) temp.get(i);
      }
    } catch (DataSetException ex) {
      displayColumns = null;
    }
  }

  /**
   * Update the source columns lists.
   */
  private void updateSourceColumns() {
    try {
      DataSetView dsv = mappingDataSet.cloneDataSetView();
      dsv.first();
      ArrayList temp = new ArrayList();
      for (; dsv.inBounds(); dsv.next()) {
        // Uses the same row test as updateDestinationColumns, so the source and destination arrays
        // line up index by index.
        if (!dsv.getString("destination_column").equals(EditorMessages.message(128))) {
          temp.add(dsv.getString("source_column"));
        }
      }
      sourceColumns = new String[temp.size()];
      for (int i = 0; i < sourceColumns.length; i++) {
        sourceColumns[i] = (String) temp.get(i);
      }
    } catch (DataSetException ex) {
      sourceColumns = null;
    }
  }

  /**
   * Resolves the pick-list combo entry to a live DataSet by matching, ignoring case, the names of
   * sibling subcomponents whose live instance is a DataSet. It returns true when the selection
   * changed, even if no match is found and pickListDataSet ends up null. The mapping arrays and
   * enforceIntegrity are cleared in every changed case, while lookupDisplayColumn is kept.
   */
  private boolean selectDataSet() {
    com.borland.dx.dataset.DataSet ds = null;
    String dataSetSelected = (String) pickListCombo.getSelectedItem();

    if ((dataSetSelected != null) && dataSetSelected.equals(lastSelection))
      return false;

    lastSelection = dataSetSelected;

    // The message-128 entry means no pick-list dataset.
    if (dataSetSelected.equals(EditorMessages.message(128))) {
      pickListDataSet = null;
      sourceColumns = null;
      displayColumns = null;
      destinationColumns = null;
      enforceIntegrity = false;
      selectedDataSetName = EditorMessages.message(128);
      return true;
    }

    if (propertyState != null) {
      CmtSubcomponent children[] = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();

      for (int i = 0; i < children.length; ++i) {
        Object liveinst = children[i].getLiveInstance();
        if (liveinst instanceof DataSet) {
          if (dataSetSelected.equalsIgnoreCase(children[i].getName())) {
            ds = (DataSet)
                children[i].
                getLiveInstance();
            break;
          }
        }
      }
    }
    pickListDataSet = ds;
    sourceColumns = null;
    displayColumns = null;
    destinationColumns = null;
    enforceIntegrity = false;
    return true;
  }

  /**
   * Load the pick list data set choices from the dataset of underlying the editor.
   */
  private void loadDataSetChoices() {
    // Fills the pick-list combo with the message-128 entry followed by every sibling subcomponent
    // whose live instance is a DataSet. It also finds the entry for the current pickListDataSet
    // and the owner of the edited column.
    String defaultDs;
    DataSet owner = null;
    CmtSubcomponent dataSets[];
    if (propertyState == null) {
      return;
    }

    // The listener is detached while the items are replaced so the rebuild triggers no selection
    // handling.
    pickListCombo.removeItemListener(this);
    pickListCombo.removeAllItems();

    defaultDs = EditorMessages.message(128);
    pickListCombo.addItem(defaultDs);
    Object liveinst = propertyState.getSubcomponent().getLiveInstance();

    if (liveinst instanceof Column) {
      owner = ((Column) liveinst).getDataSet();
    }

    dataSets = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
    for (int i = 0; i < dataSets.length; i++) {
      Object instance = dataSets[i].getLiveInstance();
      if ((instance != null) && (instance instanceof DataSet)) {
        pickListCombo.addItem(dataSets[i].getName());
        // The entry whose instance is the current pick-list dataset becomes the default; with no
        // match the message-128 entry stays selected.
        if (pickListDataSet != null && instance == pickListDataSet) {
          defaultDs = dataSets[i].getName();
        }

        if (owner != null && instance == owner) {
          columnDataSetName = dataSets[i].getName();
        }
        pickListCombo.addItemListener(this);
      }
    }

    // lastSelection is set before selecting, so the resulting item event reaches selectDataSet
    // with an unchanged name and is ignored, leaving the fields loaded from the descriptor intact.
    lastSelection = defaultDs;
    pickListCombo.setSelectedItem(defaultDs);
  }

  /**
   * Clear the used flags of all destination columns.
   */

  private void clearUsedFlags() {
    // Resets every destination row to unused, including rows loadDestinationColumns marked used
    // for calculated columns.
    try {
      destinationData.open();
      destinationData.first();
      while (destinationData.inBounds()) {
        destinationData.setBoolean("already_used", false);
        destinationData.next();
      }
      destinationData.post();
    } catch (DataSetException ex) {
    }
  }

  /**
   * Load the columns of the edited column's DataSet as destination choices.
   */
  private void loadDestinationColumns() {
    DataSet temp;
    // The destinations are the columns of the dataset that owns the edited Column; when the edited
    // value is not a Column the destination list stays empty.
    Object liveInstance = propertyState.getSubcomponent().getLiveInstance();
    if (liveInstance instanceof Column) {
      columnDataSet = ((Column) liveInstance).getDataSet(); // Set the destination source.
    } else {
      columnDataSet = null;
    }

    // Set the columns that are available for the destination
    try {

      // The filter is detached while rows are inserted, because filterRow reads the mapping row
      // under the cursor and would judge rows against unrelated state.
      destinationData.removeRowFilterListener(this);
      destinationData.empty();
      if (columnDataSet != null) {
        destinationData.open();
        // The catch-all row comes first with type "<all>", which filterRow always admits, so every
        // destination pick list offers the message-128 choice.
        destinationData.insertRow(false);
        destinationData.setString("destination_column", EditorMessages.message(128));
        destinationData.setString("destination_column_type", "<all>");
        destinationData.setBoolean("already_used", false);
        destinationData.post();
        temp = columnDataSet;
        final DataSetAnalyzer dsa = MetaData.getDataSetAnalyzer(temp);
        if (dsa != null) {
          for (int i = 0; i < dsa.getColumnCount(); i++) {
            try {
              Column dsac = dsa.getColumn(i);
              if (dsac != null) {
                destinationData.insertRow(false);
                destinationData.setString("destination_column", dsac.getColumnName().toUpperCase());
                destinationData.setString("destination_column_type", Variant.typeName(dsac.getDataType()));
                // columns with a calc type are marked as used
                if (dsac.getCalcType() == 0) {
                  destinationData.setBoolean("already_used", false);
                } else {
                  destinationData.setBoolean("already_used", true);
                }
                destinationData.post();
              }
            } catch (DataSetException ex) {
            }
          }
          dsa.close();
        }
      }
      // The filter is reattached even when no owning dataset was found.
      destinationData.addRowFilterListener(this);
    } catch (Exception rte) {
    }
  }

  public Dimension getPreferredSize() {
    // The width is taken from the layout, while the height is fixed at 300 pixels.
    Dimension d = super.getPreferredSize();
    return new Dimension(d.width, 300);
  }

  /**
   * The Layout for this guy, including Lists/CheckBoxes, etc.....
   */
  void buildLayout() throws Exception {
    // Wires the table to mappingDataSet, defines the columns of both in-memory tables and lays out
    // the combos, checkbox and table. Users only edit existing mapping rows, because the row set
    // comes from loadSourceColumns.
    this.setLayout(rootLayout);                                                      // Layout for the entire panel
    centerPanel.setLayout(centerLayout);       // Layout for the center, consisting of Table and Headers
    table.setDataSet(mappingDataSet);            // Set the columns mapping table
    table.setRowHeaderVisible(false);                                           // no row header
    table.setPopupMenuEnabled(false);
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK)); // no ctrl+insert on table
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK)); // no ctrl+delete on table
    dataSetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    dataSetLabel.setText(EditorMessages.message(144));
    pickListCombo.addItemListener(this);
    enforceIntegrityBox.addItemListener(this);
    // The source name and type are read-only; only the display flag and the destination can be
    // edited in the table.
    sourceColumn.setColumnName("source_column");
    sourceColumn.setDataType(16);
    sourceColumn.setEditable(false);
    sourceTypeColumn.setCaption(EditorMessages.message(173));
    sourceTypeColumn.setColumnName("source_column_type");
    sourceTypeColumn.setEditable(false);
    sourceTypeColumn.setDataType(16);
    displayStatusColumn.setAlignment(34);
    displayStatusColumn.setCaption(EditorMessages.message(64));
    displayStatusColumn.setColumnName("display_status");
    displayStatusColumn.setDataType(11);
    displayStatusColumn.addColumnChangeListener(this);
    lookupCombo.addItem(EditorMessages.message(128));

    destinationPickColumn.setColumnName("destination_column");
    destinationPickColumn.setDataType(16);
    // The destination cell draws its choices from destinationData's destination_column and writes
    // the chosen name back, while filterRow narrows what each row can see.
    destinationPickColumn.setPickList(
        new PickListDescriptor(destinationData, new String[]{
        "destination_column"}, new String[]{
        "destination_column"}, new String[]{
        "destination_column"}, false));

    destinationColumnName.setColumnName("destination_column");
    destinationColumnName.setDataType(16);
    destinationTypeColumn.setColumnName("destination_column_type");
    destinationTypeColumn.setDataType(16);
    alreadyUsedColumn.setColumnName("already_used");
    alreadyUsedColumn.setDataType(11);
    enforceIntegrityBox.setLabel(EditorMessages.message(67));
    northPanel.setLayout(northLayout);
    JScrollPane scroller = new TableScrollPane();
    scroller.getViewport().add(table, null);
    centerPanel.add(scroller, BorderLayout.CENTER);
    centerPanel.add(northPanel, BorderLayout.NORTH);
    this.add(centerPanel, BorderLayout.CENTER);
    northPanel.add(dataSetLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    northPanel.add(pickListCombo, new GridBagConstraints(1, 0, 1, 1, 100, 0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
    checkBoxPanel.setLayout(checkBoxLayout);
    checkBoxLayout.setAlignment(FlowLayout.LEFT);
    checkBoxPanel.add(enforceIntegrityBox, null);
    // Mapping edits reach dataChanged, which forwards them to the editor.
    mappingDataSet.addDataChangeListener(this);
    southPanel.setLayout(southLayout);
    southLayout.setColumns(1);
    southLayout.setRows(2);
    southPanel.add(lookupPanel);
    southPanel.add(checkBoxPanel);

    lookupCombo.addItemListener(this);

    lookupLabel.setText(EditorMessages.message(98));
    lookupLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    lookupPanel.setLayout(lookupLayout);
    lookupPanel.add(lookupLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    lookupPanel.add(lookupCombo, new GridBagConstraints(1, 0, 1, 1, 100, 0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
    this.add(southPanel, BorderLayout.SOUTH);
    // This order gives the table column indexes used for headers: 0 source, 1 type, 2 display
    // flag, 3 destination.
    mappingDataSet.setColumns(new com.borland.dx.dataset.Column[]{
        sourceColumn, sourceTypeColumn, displayStatusColumn, destinationPickColumn});
    destinationData.setColumns(new com.borland.dx.dataset.Column[]{
        destinationColumnName, destinationTypeColumn, alreadyUsedColumn});
  }

  /**
   * Detaches this panel from every component and dataset it listens to once it leaves the
   * component hierarchy.
   */
  public void removeNotify() {
    super.removeNotify();
    try {

      try {
        destinationPickColumn.removeColumnChangeListener(this);
      } catch (IllegalArgumentException ignore) {
      }
      try {
        displayStatusColumn.removeColumnChangeListener(this);
      } catch (IllegalArgumentException ignore) {
      }

      enforceIntegrityBox.removeItemListener(this);
      lookupCombo.removeItemListener(this);
      if (mappingDataSet != null)
        mappingDataSet.removeDataChangeListener(this);
      if (destinationData != null)
        destinationData.removeRowFilterListener(this); // stop listening
      pickListCombo.removeItemListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addNotify() {
    super.addNotify();
    // The column model is captured once the table is displayable, so the header captions can be
    // updated later.
    columnModel = table.getColumnModel();
  }

  /**
   * Every component, column and dataset is created before buildLayout, which configures and links
   * them all. An exception from buildLayout is printed and the panel is still constructed.
   */
  public PickListDescriptorChooserPanel(PickListDescriptorEditor editor) {
    rootLayout = new BorderLayout();
    centerLayout = new BorderLayout();
    table = new JdbTable();
    centerPanel = new JPanel();
    northPanel = new JPanel();
    checkBoxPanel = new JPanel();
    dataSetLabel = new JLabel();
    pickListCombo = new JComboBox();
    northLayout = new GridBagLayout();
    checkBoxLayout = new FlowLayout();

    mappingDataSet = new TableDataSet();
    destinationData = new TableDataSet();
    spareColumn = new Column();
    sourceColumn = new Column();
    sourceTypeColumn = new Column();
    displayStatusColumn = new Column();
    destinationPickColumn = new Column();
    destinationColumnName = new Column();
    destinationTypeColumn = new Column();
    alreadyUsedColumn = new Column();
    enforceIntegrityBox = new JCheckBox();
    lookupCombo = new JComboBox();
    lookupLabel = new JLabel();
    southPanel = new JPanel();
    southLayout = new GridLayout();
    lookupLayout = new GridBagLayout();
    lookupPanel = new JPanel();
    this.editor = editor;

    // Starting at the message-128 entry means an initial selection of that entry is ignored by
    // selectDataSet.
    lastSelection = EditorMessages.message(128);
    columnDataSetName = "";

    try {
      buildLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
