/*
 * A Swing panel for editing the sort columns of the current query: one list holds the available
 * columns and the other holds the ordered sort columns, both as OrderByInfo entries in
 * DefaultListModels. refresh rebuilds both lists from the current QueryInfo in the shared
 * DataModelerInfo. Each add, remove or direction change edits the list models and that QueryInfo
 * together, then calls refreshQueries so the query panels show the new SQL. availableColumnsAdded
 * and availableColumnsRemoved keep the lists in step when the query's column set changes.
 * setDataModelerInfo must run before refresh or any handler, since the constructor leaves
 * dataModelerInfo null.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jdbcx.common.OrderByInfo;
import com.borland.jdbcx.common.SqlColumnInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to orderByList selection only, so that the radio buttons show the direction of the
 * selected sort entry.
 */
public class PanelOrderBy
    extends JPanel
    implements ListSelectionListener {

  /**
   * The anonymous listeners are kept in fields so shutDown can remove the same instances it added.
   */
  ActionListener ascendingListener, descendingListener;
  ActionListener removeListener, addListener;
  JRadioButton ascendingButton, descendingButton;
  GridBagLayout radioPanelLayout;
  JPanel radioPanel;
  JButton removeButton;
  GridBagLayout buttonPanelLayout;
  JButton addButton;

  JPanel buttonPanel;
  JList orderByList, availableList;
  JScrollPane orderByScroll, availableScroll;
  JLabel orderByLabel, availableLabel;
  GridBagLayout layout;
  DataModelerInfo dataModelerInfo;
  /**
   * Entry order in orderByModel is the sort order shown to the user and must match the current
   * query's order-by columns.
   */
  DefaultListModel orderByModel = new DefaultListModel();
  DefaultListModel availableModel = new DefaultListModel();

  /**
   * A linear scan that returns the first entry whose column text equals the column expression and
   * whose table is either empty or equal to the column's table, or -1 if none matches. An entry
   * with an empty table, as built by availableColumnsAdded, matches that column text from any
   * table.
   */
  int indexOfColumn(SqlColumnInfo column, DefaultListModel model) {
    int index = -1;
    String columnExpression = column.getColumnExpression();
    String tableName = column.getSqlTableInfo().getTable();
    for (int ix = 0; ix < model.size(); ++ix) {
      OrderByInfo currentInfo = (OrderByInfo) model.elementAt(ix);
      if (currentInfo.getColumn().equals(columnExpression) &&
          (currentInfo.getTable().length() == 0 ||
           currentInfo.getTable().equals(tableName))) {
        index = ix;
        break;
      }
    }
    return index;
  }

  /**
   * When the query list panel is registered, its updateSQL refreshes both panels; otherwise only
   * the current query panel is updated.
   */
  void refreshQueries() {
    if (dataModelerInfo.getPanelQueries() != null) {
      dataModelerInfo.getPanelQueries().updateSQL();
    }
    else {
      dataModelerInfo.getPanelCurrentQuery().update();
    }
  }

  /**
   * Changes the selected entry in place and passes that same object to modifyOrderBy. Nothing
   * happens with no selection, which is also when updateButtons disables the radio buttons.
   */
  void setSelectedAscending(boolean bAscend) {
    int selectedIndex = orderByList.getSelectedIndex();
    if (selectedIndex != -1) {
      OrderByInfo orderByInfo = (OrderByInfo) orderByModel.elementAt(
          selectedIndex);
      orderByInfo.setAscending(bAscend);
      dataModelerInfo.getCurrentQueryInfo().modifyOrderBy(orderByInfo);
      refreshQueries();
    }
  }

  void onDescendClicked(ActionEvent e) {
    setSelectedAscending(false);
  }

  void onAscendClicked(ActionEvent e) {
    setSelectedAscending(true);
  }

  /**
   * Moves the selected available entry into the sort list just below the selected sort entry, or
   * to the top when none is selected, because -1 + 1 gives 0. For example, with [A, B] and A
   * selected, X is inserted at 1, giving [A, X, B], and A is passed on as insertAfter.
   */
  void onAddClicked(ActionEvent e) {
    int index = availableList.getSelectedIndex();
    if (index != -1) {
      OrderByInfo orderByInfo = (OrderByInfo) availableModel.elementAt(index);
      availableModel.removeElementAt(index);
      int size = availableModel.size();
      if (size > 0) {
        // Keeps a selection at the same position, or on the last row if the removed row was last.
        // For example, removing index 2 of 3 leaves size 2, so index 1 is selected.
        availableList.setSelectedIndex(index < size ? index : size - 1);
      }
      // add the column to the order by list
      index = orderByList.getSelectedIndex();
      OrderByInfo insertAfter = null;
      if (index != -1) {
        insertAfter = (OrderByInfo) orderByModel.elementAt(index);
      }
      index++;
      orderByModel.add(index, orderByInfo);
      orderByList.setSelectedIndex(index);
      // add the column to the order-by columns
      dataModelerInfo.getCurrentQueryInfo().addOrderBy(orderByInfo, insertAfter);
      refreshQueries();
      // Called explicitly because availableList has no selection listener; emptying it must
      // disable the add button.
      updateButtons();
    }
  }

  /**
   * Mirror of onAddClicked: the entry goes back into the available list just below its selected
   * row, or at the top if none is selected, keeping its ascending flag.
   */
  void onRemoveClicked(ActionEvent e) {
    int index = orderByList.getSelectedIndex();
    if (index != -1) {
      OrderByInfo orderByInfo = (OrderByInfo) orderByModel.elementAt(index);
      orderByModel.removeElementAt(index);
      int size = orderByModel.size();
      if (size > 0) {
        orderByList.setSelectedIndex(index < size ? index : size - 1);
      }
      // add the column back to the available model
      index = availableList.getSelectedIndex(); // remember where we were
      index++;
      availableModel.add(index, orderByInfo);
      availableList.setSelectedIndex(index);
      // remove the column from the order by columns
      dataModelerInfo.getCurrentQueryInfo().removeOrderBy(orderByInfo);
      refreshQueries();
      updateButtons();
    }
  }

  /**
   * Add needs a selected available entry; remove and both direction buttons need a selected sort
   * entry.
   */
  void updateButtons() {
    addButton.setEnabled(availableList.getSelectedIndex() != -1);
    boolean bEnable = orderByList.getSelectedIndex() != -1;
    removeButton.setEnabled(bEnable);
    ascendingButton.setEnabled(bEnable);
    descendingButton.setEnabled(bEnable);
  }

  //Initialize the panel
  private void initComponents() throws Exception {
    // Models are attached first so later selection calls act on these shared models.
    availableList.setModel(availableModel);
    orderByList.setModel(orderByModel);
    // Single selection lets every handler act on exactly the one entry given by getSelectedIndex.
    availableList.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    orderByList.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    this.setMinimumSize(new Dimension(569, 118));
    availableLabel.setText(Messages.getString(15));
    availableLabel.setDisplayedMnemonic(Messages.getString(16).charAt(0));
    availableLabel.setLabelFor(availableList);
    orderByLabel.setText(Messages.getString(111));
    orderByLabel.setDisplayedMnemonic(Messages.getString(112).charAt(0));
    orderByLabel.setLabelFor(orderByList);
    availableScroll.setPreferredSize(new Dimension(260, 65));
    orderByScroll.setPreferredSize(new Dimension(260, 65));
    buttonPanel.setLayout(buttonPanelLayout);
    addButton.setText(">");
    // Button handlers only forward to the on...Clicked methods, which do the work.
    addListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAddClicked(e);
      }
    };
    addButton.addActionListener(addListener);
    removeButton.setText("<");
    removeListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onRemoveClicked(e);
      }
    };
    removeButton.addActionListener(removeListener);
    descendingButton.setText(Messages.getString(30));
    descendingButton.setMnemonic(Messages.getString(31).charAt(0));
    descendingListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onDescendClicked(e);
      }
    };
    descendingButton.addActionListener(descendingListener);
    ascendingButton.setText(Messages.getString(13));
    ascendingButton.setMnemonic(Messages.getString(14).charAt(0));
    ascendingListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAscendClicked(e);
      }
    };
    ascendingButton.addActionListener(ascendingListener);
    // The ButtonGroup makes the two direction buttons mutually exclusive, and ascending starts
    // selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    availableScroll.setMinimumSize(new Dimension(130, 60));
    orderByScroll.setMinimumSize(new Dimension(130, 60));
    buttonGroup.add(descendingButton);
    buttonGroup.add(ascendingButton);
    ascendingButton.setSelected(true);
    orderByList.addListSelectionListener(this);
    radioPanel.setLayout(radioPanelLayout);
    radioPanel.setPreferredSize(new Dimension(80, 60));
    radioPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(
        139)));
    // Grid layout: column 0 holds the available list, column 1 the add/remove buttons, column 2
    // the sort list, and the direction radio panel sits below the sort list in row 4.
    this.setLayout(layout);
    this.add(availableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                                                    0));
    this.add(availableScroll,
             new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    availableScroll.getViewport().add(availableList, null);
    this.add(orderByLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0,
                                                  0));
    this.add(orderByScroll,
             new GridBagConstraints(2, 1, 1, 3, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    orderByScroll.getViewport().add(orderByList, null);
    this.add(buttonPanel,
             new GridBagConstraints(1, 2, 1, 2, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(addButton,
                    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(removeButton,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 5), 0, 0));
    this.add(radioPanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
    radioPanel.add(descendingButton,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 0), 0, 0));
    radioPanel.add(ascendingButton,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 0), 0, 0));
    // Both lists are still empty here, so this disables all four controls.
    updateButtons();
  }

  /**
   * Removes the button listeners and drops component references. It must be the last call on this
   * panel, since every other method uses the fields it nulls. The models and dataModelerInfo are
   * kept.
   */
  public void shutDown() {
    // Remove all listeners
    addButton.removeActionListener(addListener);
    removeButton.removeActionListener(removeListener);
    descendingButton.removeActionListener(descendingListener);
    ascendingButton.removeActionListener(ascendingListener);
    this.removeAll();
    availableList = null;
    orderByList = null;
    availableLabel = null;
    orderByLabel = null;
    availableScroll.removeAll();
    availableScroll = null;
    orderByScroll.removeAll();
    orderByScroll = null;
    buttonPanel.removeAll();
    buttonPanel = null;
    addButton = null;
    removeButton = null;
    ascendingButton = null;
    descendingButton = null;
    radioPanel.removeAll();
    radioPanel = null;
    layout = null;
    buttonPanelLayout = null;
    radioPanelLayout = null;
  }

  /**
   * Clears both lists and refills them from the current query: its order-by columns go into the
   * sort list, and every selected column not already sorted goes into the available list.
   */
  public void refresh() {
    // update the orderBy columns
    availableModel.removeAllElements();
    orderByModel.removeAllElements();
    QueryInfo queryInfo = dataModelerInfo.getCurrentQueryInfo();
    if (queryInfo != null) {
      Vector selectedColumnsInfo = queryInfo.getSelectedSqlColumnInfoList();
      OrderByInfo[] usedOrderByInfoList = queryInfo.getOrderByColumns();
      // add all the used orderBy columns to the orderBy list
      for (int ix = 0; ix < usedOrderByInfoList.length; ++ix) {
        orderByModel.addElement(usedOrderByInfoList[ix]);
      }
      if (usedOrderByInfoList.length > 0) {
        // Selecting a row fires valueChanged, which sets the radio buttons from that entry.
        orderByList.setSelectedIndex(0);
      }
      for (int iy = 0; iy < selectedColumnsInfo.size(); ++iy) {
        SqlColumnInfo column = (SqlColumnInfo)
                               selectedColumnsInfo.elementAt(iy);
        // A candidate is built from table name and column expression with ascending true, and is
        // left out when OrderByInfo.equals matches any sort entry.
        OrderByInfo orderByInfo = new OrderByInfo(column.getSqlTableInfo().
            getTable(), column.getColumnExpression(), true);
        boolean bCheckOrder = false;
        for (int ix = 0; ix < usedOrderByInfoList.length; ++ix) {
          if (orderByInfo.equals(usedOrderByInfoList[ix])) {
            bCheckOrder = true;
            break;
          }
        }
        if (!bCheckOrder) {
          availableModel.addElement(orderByInfo);
        }
      }
      if (availableModel.size() > 0) {
        availableList.setSelectedIndex(0);
      }
    }
    // Also runs with no current query, leaving both lists empty and every button disabled.
    updateButtons();
  }

  /**
   * setSelected on a radio button fires no ActionEvent, so showing the entry's direction here does
   * not write it back to the query.
   */
  public void valueChanged(ListSelectionEvent e) {
    int selectedIndex = orderByList.getSelectedIndex();
    if (selectedIndex != -1) {
      OrderByInfo orderByInfo = (OrderByInfo) orderByModel.elementAt(
          selectedIndex);
      if (orderByInfo.getAscending()) {
        ascendingButton.setSelected(true);
      }
      else {
        descendingButton.setSelected(true);
      }
    }
    updateButtons();
  }

  /**
   * Each removed column is looked up in the available list first, then in the sort list. A match
   * in the sort list is also removed from the query's order-by columns and the SQL is refreshed.
   */
  public void availableColumnsRemoved(SqlColumnInfo[] columnsRemoved) {
    for (int i = 0; i < columnsRemoved.length; ++i) {
      JList aList = null;
      DefaultListModel aModel = null;
      int index = indexOfColumn(columnsRemoved[i], availableModel);
      if (index != -1) {
        aList = availableList;
        aModel = availableModel;
      }
      else {
        index = indexOfColumn(columnsRemoved[i], orderByModel);
        if (index != -1) {
          aList = orderByList;
          aModel = orderByModel;
          // remove this column from the order by columns
          OrderByInfo orderByInfo = (OrderByInfo) aModel.elementAt(index);
          dataModelerInfo.getCurrentQueryInfo().removeOrderBy(orderByInfo);

          refreshQueries();
        }
      }
      if (index != -1) {
        // The selection is reset only if the removed row was the selected one. For example,
        // removing selected index 3 from 4 rows leaves 3, so index 2 is selected.
        int deselected = aList.getSelectedIndex();
        aModel.removeElementAt(index);
        if (index == deselected) {
          int size = aModel.size();
          if (size > 0) {
            // select something
            aList.setSelectedIndex(
              index < size ? index : size - 1);
          }
        }
      }
    } // handle the next removed column
    updateButtons();
  }

  /**
   * A column with a non-empty name gets an entry with an empty table and that name; otherwise the
   * entry takes the table and column expression. Every new entry starts ascending and is appended
   * at the end.
   */
  public void availableColumnsAdded(SqlColumnInfo[] columnsAdded) {
    int selected = availableList.getSelectedIndex();
    for (int ix = 0; ix < columnsAdded.length; ++ix) {
      OrderByInfo orderByInfo;
      if (columnsAdded[ix].getColumnName().length() > 0) {
        orderByInfo = new OrderByInfo("", columnsAdded[ix].getColumnName(), true);
      }
      else {
        orderByInfo = new OrderByInfo(columnsAdded[ix].getSqlTableInfo().
                                      getTable(),
                                      columnsAdded[ix].getColumnExpression(),
                                      true);
      }
      availableModel.addElement(orderByInfo);
    }
    // Selects the first row only when nothing was selected before. On an empty list JList ignores
    // the out-of-range index.
    if (selected == -1) {
      availableList.setSelectedIndex(0);
    }
    updateButtons();
  }

  /**
   * Links both ways: the info object registers this panel, which refreshQueries and other panels
   * reach through it.
   */
  public void setDataModelerInfo(DataModelerInfo dataModelerInfo) {
    this.dataModelerInfo = dataModelerInfo;
    this.dataModelerInfo.setPanelOrderBy(this);
  }

  /**
   * Components are created here, before initComponents lays them out and wires them. Any exception
   * from that setup is printed, not rethrown.
   */
  public PanelOrderBy() {
    dataModelerInfo = null;
    layout = new GridBagLayout();
    availableLabel = new JLabel();
    orderByLabel = new JLabel();
    availableScroll = new JScrollPane();
    orderByScroll = new JScrollPane();
    availableList = new JList(); // available columns list which will be used to add order by columns
    orderByList = new JList();
    buttonPanel = new JPanel();
    addButton = new JButton();
    buttonPanelLayout = new GridBagLayout();
    removeButton = new JButton();
    radioPanel = new JPanel();
    radioPanelLayout = new GridBagLayout();
    descendingButton = new JRadioButton();
    ascendingButton = new JRadioButton();
    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
