package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jdbcx.common.GroupByInfo;
import com.borland.jdbcx.common.SqlColumnInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This panel allows the user to choose the columns which the
 * query groups by.
 *
 */

public class PanelGroupBy extends JPanel {

	JButton removeButton;
	GridBagLayout buttonPanelLayout;
	JButton addButton;
	JPanel buttonPanel;
	JList groupByList;
	JList availableList;
  JScrollPane groupByScroll;
  JScrollPane availableScroll;
  JLabel groupByLabel;
  JLabel availableLabel;
  GridBagLayout gridBagLayout;
  DataModelerInfo dataModelerInfo;
  DefaultListModel groupByModel = new DefaultListModel();
  DefaultListModel availableModel = new DefaultListModel();

	/**
	* Returns the index of the GroupByInfo object which contains
	 * the column and table name. Returns -1 if no match
	 * 
	 * @param sqlColumnInfo Info object about a column in the data base
	 * @param model DefaultListModel containing objects of GroupByInfo
	 *
	 * @return Index of match or -1
	 *
	 */
	int indexOfColumn(SqlColumnInfo sqlColumnInfo, DefaultListModel model) {
		int index = -1;
		String column = sqlColumnInfo.getColumnExpression();
    String table = sqlColumnInfo.getSqlTableInfo().getTable();

		for (int i = 0; i < model.size(); i++) {

			GroupByInfo groupByInfo = (GroupByInfo)model.elementAt(i);

      if (groupByInfo.getColumn().equals(column)) {
        // A stored group-by entry with an empty table name matches the column in any table, so the
        // first entry with that column expression wins.
        if (groupByInfo.getTable().length() == 0 || groupByInfo.getTable().equals(table))
        {
          index = i;
          break;
        }
      }
    }

		return index;
	}

	void notifySqlChanged() {

		// Prefer the queries panel when one is registered; otherwise fall back to refreshing the
		// current query panel directly.
		if (dataModelerInfo.getPanelQueries() != null)
			dataModelerInfo.getPanelQueries().updateSQL();
		else {
			dataModelerInfo.getPanelCurrentQuery().update();
		}
	}

	/**
	 * Called when the add button is clicked
	 *
	 * @param e Click event
	 *
	 */
	void onAddClicked(ActionEvent e) {

		int index = availableList.getSelectedIndex();

		if (index != -1) {

			// get the item in the available list box
			GroupByInfo groupByInfo = (GroupByInfo)availableModel.elementAt(index);

			// remove it from the list box
			availableModel.removeElementAt(index);

			// adjust the selection
			int size = availableModel.size();

			if (size > 0) {
				// Keep the selection at the same position, or on the last item if the removed one
				// was last, so repeated clicks keep moving items.
				availableList.setSelectedIndex(index < size ? index : size - 1);
			}

			// adjust the index for the add operation
			int groupByIndex = groupByList.getSelectedIndex();

			GroupByInfo selectedInfo = null;

			if (groupByIndex != -1)
				selectedInfo = (GroupByInfo)groupByModel.elementAt(groupByIndex);

			// The new entry goes right after the selected group-by entry, or at position 0 when
			// nothing is selected (-1 + 1).
			groupByIndex++;

			// insert it into the list box
			groupByModel.add(groupByIndex, groupByInfo);

			groupByList.setSelectedIndex(groupByIndex);

			// update the query info
			dataModelerInfo.getCurrentQueryInfo().addGroupBy(groupByInfo, selectedInfo);

			// notify the SQL has changed
			notifySqlChanged();

			// update the button states
			updateButtons();
		}
	}

	/**
	 * Called when the remove button is clicked
	 *
	 * @param e Click event
	 *
	 */
	void onRemoveClicked(ActionEvent e) {

		int index = groupByList.getSelectedIndex();

		if (index != -1) {
			// get the item in the selected list box
			GroupByInfo groupByInfo = (GroupByInfo)groupByModel.elementAt(index);

			// remove it from the list box
			groupByModel.removeElementAt(index);

			// adjust the selection
			int size = groupByModel.size();

			if (size > 0) {
				groupByList.setSelectedIndex(index < size ? index : size - 1);
			}

			// adjust the index for the add operation
			index = availableList.getSelectedIndex();
			// Same rule as adding: insert after the selected available item, or at the front when
			// none is selected.
			index++;

			// insert it into the list box
			availableModel.add(index, groupByInfo);

			availableList.setSelectedIndex(index);

			// update the query info
			dataModelerInfo.getCurrentQueryInfo().removeGroupBy(groupByInfo);

			// notify the SQL has changed
			notifySqlChanged();

			// update the button states
			updateButtons();
		}
	}

	/**
	 * Called to update the state of the buttons in response to changes
	 * in other aspects of the panel
	 *
	 *
	 */
	void updateButtons() {

		boolean enabled = true;

		if (availableList.getSelectedIndex() != -1)
			enabled = true;
    else
      enabled = false;

		addButton.setEnabled(enabled);

		enabled = groupByList.getSelectedIndex() != -1;
		removeButton.setEnabled(enabled);
	}

  /**
   * Fields must already be created by the constructor; models are attached before layout so the
   * lists are never shown without them.
   */
  private void initComponents() throws Exception {

		availableList.setModel(availableModel);
		groupByList.setModel(groupByModel);
		availableList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		groupByList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    setMinimumSize(new Dimension(569, 118));

    availableLabel.setText(Messages.getString(15));
		availableLabel.setDisplayedMnemonic(Messages.getString(16).charAt(0));
    availableLabel.setLabelFor(availableScroll);

    groupByLabel.setText(Messages.getString(53));

    availableScroll.setPreferredSize(new Dimension(260, 65));
    groupByScroll.setPreferredSize(new Dimension(260, 65));

    buttonPanel.setLayout(buttonPanelLayout);
    addButton.setText(">");
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAddClicked(e);
			}
		});
		removeButton.setText("<");
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onRemoveClicked(e);
			}
		});
		ButtonGroup buttonGroup1 = new ButtonGroup();

    setLayout(gridBagLayout);
		add(availableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(availableScroll, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    availableScroll.getViewport().add(availableList, null);
    add(groupByLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(groupByScroll, new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    groupByScroll.getViewport().add(groupByList, null);
    add(buttonPanel, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(addButton, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(removeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    updateButtons();
  }

	/**
	 * Called to shutdown the panel
	 * 
	 *
	 */
	public void shutDown() {

		// After this the panel cannot be used again: refresh and the button handlers would
		// dereference the cleared fields.
		removeAll();
		
		availableLabel = null;
		groupByLabel = null;

    availableScroll.removeAll();
    groupByScroll.removeAll();

    availableScroll = null;
    groupByScroll = null;

    availableList = null;
    groupByList = null;

    buttonPanel.removeAll();
		buttonPanel = null;

		addButton = null;
		removeButton = null;
		gridBagLayout = null;
    buttonPanelLayout = null;
	}

	/**
	 * Called to refresh the panel
	 * 
	 *
	 */
	public void refresh() {
		// Both lists are rebuilt from the current query info; with no current query they stay
		// empty and both buttons are disabled.
		availableModel.removeAllElements();
		groupByModel.removeAllElements();

		QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();

		if (queryInfo != null) {

			Vector vectorSQLColumns = queryInfo.getSelectedSqlColumnInfoList();
			GroupByInfo [] columns = queryInfo.getGroupByColumns();
			int index;

			// add all the group by columns to the group by list box
			for (index = 0; index < columns.length; index++) {

				groupByModel.addElement(columns[index]);
			}

			if (columns.length > 0) {

				groupByList.setSelectedIndex(0);
			}

			for (index = 0; index < vectorSQLColumns.size(); index++) {

				// only add those columns which are not in the group by list
				boolean unique = true;

				SqlColumnInfo sqlColumnInfo = (SqlColumnInfo)vectorSQLColumns.elementAt(index);

				// copy the information into a GroupByInfo object and see if it matches
				// one of the GroupByInfo objects in the group by list
				GroupByInfo groupByInfo = new GroupByInfo(sqlColumnInfo.getSqlTableInfo().getTable(), sqlColumnInfo.getColumnExpression());

				int index2;

				for (index2 = 0; index2 < columns.length; index2++) {

					// Relies on GroupByInfo equality to hide columns already grouped; a selected
					// column appearing twice is listed twice.
					if (groupByInfo.equals(columns[index2])) {

						unique = false;
						break;
					}
				}

				if (unique) {
					availableModel.addElement(groupByInfo);
				}
			}

			if (availableModel.size() > 0) {
				availableList.setSelectedIndex(0);
			}
		}

		updateButtons();
	}

	/**
	 * Called in response to a notification that one or more db
	 * columns have been removed from the query
	 *
	 * @param sqlColumnInfo SqlColumnInfo objects to be removed
	 *
	 */
	public void availableColumnsRemoved(SqlColumnInfo [] sqlColumnInfo) {

		int i;

		for (i = 0; i < sqlColumnInfo.length; i++) {

			int index = -1;
			DefaultListModel model = null;
			JList list = null;

			index = indexOfColumn(sqlColumnInfo[i], availableModel);

			if (index != -1) {

				list = availableList;
				model = availableModel;
			}
			else {
				index = indexOfColumn(sqlColumnInfo[i], groupByModel);

				if (index != -1) {

					list = groupByList;
					model = groupByModel;

					// also remove the column from the query info and update the query
					GroupByInfo groupByInfo = (GroupByInfo)model.elementAt(index);
					// Removing a column that was grouped also drops it from the query, so the SQL
					// is regenerated; removals from the available list need no SQL change.
					dataModelerInfo.getCurrentQueryInfo().removeGroupBy(groupByInfo);

					notifySqlChanged();
				}
			}

			if (index != -1) {

				int selectedIndex = list.getSelectedIndex();

				// remove the column from the list being edited
				model.removeElementAt(index);

				// adjust the selected index if necessary
				if (index == selectedIndex) {

					int size = model.size();

					if (size > 0) {
						list.setSelectedIndex(index < size ? index : size - 1);
					}
				}
			}
		}

		updateButtons();
	}

	/**
	 * Called in response to one or more db columns having been
	 * added to the query
	 *
	 * @param sqlColumnInfo SqlColumnInfo objects to be added
	 *
	 */
	public void availableColumnsAdded(SqlColumnInfo [] sqlColumnInfo) {

		// don't change the selected item in the list
		int selectedIndex = availableList.getSelectedIndex();

		int i;

		for (i = 0; i < sqlColumnInfo.length; i++) {

			GroupByInfo groupByInfo = new GroupByInfo(sqlColumnInfo[i].getSqlTableInfo().getTable(), sqlColumnInfo[i].getColumnExpression());

			availableModel.addElement(groupByInfo);
		}

		// select an item if necessary
		if (selectedIndex == -1) {
			// Only reached after appending; with an empty input array and an empty list this
			// selects index 0 of an empty list.
			availableList.setSelectedIndex(0);
		}

		updateButtons();
	}

	/**
	 * Called to set the data modeler info object. The data modeler info
	 * contains all of the information used by the data modeler.
	 * 
	 * @param dataModelerInfo An object containing data model information
	 *
	 */
	public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {

		this.dataModelerInfo = dataModelerInfo;
		this.dataModelerInfo.setPanelGroupBy(this);
	}

  public PanelGroupBy() {

    dataModelerInfo = null;
    gridBagLayout = new GridBagLayout();
    this.availableLabel = new JLabel();
    groupByLabel = new JLabel();
    availableScroll = new JScrollPane();
    groupByScroll = new JScrollPane();
    availableList = new JList();
    groupByList = new JList();
    buttonPanel = new JPanel();
    addButton = new JButton();
    buttonPanelLayout = new GridBagLayout();
    removeButton = new JButton();

    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
