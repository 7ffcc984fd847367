package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyAccessor;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.primetime.util.Debug;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * SortDescriptorChooserPanel is a panel/visual tool that can be used to
 * select a SortDescriptor object.
 *
 */
public class SortDescriptorChooserPanel extends JPanel
    implements TableModelListener, CmtPropertyAccessor,
    DocumentListener, ActionListener, ItemListener {
  static Class stringClass;
  static Class booleanClass;

  CmtPropertyState propertyState;

  /**
   * true if the data set was open before it was closed here, so that it
   * is opened again when the data set is released.
   */
  boolean dataSetWasOpen;

  /**
   * true if the data set property and subcomponent refer to a
   * live instance.
   */
  boolean dataSetAttached;

  /**
   * check box for sorting rows in the order they were inserted.
   */
  JCheckBox sortAsInsertedBox;

  /**
   * check box for case insensitive sorting.
   */
  JCheckBox caseInsensitiveBox;

  /**
   * check box for unique sorting.
   */
  JCheckBox uniqueBox;

  JTextField extraTextField;

  /**
   * button that removes the selected key from the key table.
   */
  JButton removeKeyButton;

  /**
   * list of available columns used to define key order
   */
  DefaultListModel availableColumns;
  JList availableColumnsList;

  /**
   * button that adds the selected column to the key table.
   */
  JButton addKeyButton;

  /**
   * table for displaying keys.
   */
  JTable keyTable;

  /**
   * model for editing key text and order.
   */
  DefaultTableModel keyModel;

  /**
   * index into keyTable for the name of a key column.
   */
  static final int KEY_COLUMN = 0;

  /**
   * index into keyTable for the direction of a key column, whether it should be
   * sorted in ascending or descending order.
   */
  static final int DESCENDING_COLUMN = 1;

  static final String descendingColumnName = EditorMessages.get(60);

  static final String keyColumnName = EditorMessages.get(40);

  // boolean to indicate if the key model is being updated.
  boolean updating = false;

  // JTextField for entering the name of an index.
  JTextField indexNameField = new JTextField();

  /**
   * Turns a missing class into an Error, so getColumnClass, which cannot throw checked exceptions,
   * can call it.
   */
  static Class loadClass(String clsname) {
    try {
      return Class.forName(clsname);
    }
    catch (ClassNotFoundException f) {
      throw new NoClassDefFoundError(f.getMessage());
    }
  }

  /**
   * Edits to the index name field mark a change unless they come from changeSortDescriptor.
   */
  public void changedUpdate(DocumentEvent evt) {
    if (updating) {
      return;
    }
    markChanged(true);
  }

  public void removeUpdate(DocumentEvent evt) {
    if (updating) {
      return;
    }
    markChanged(true);
  }

  public void insertUpdate(DocumentEvent evt) {
    if (updating) {
      return;
    }
    markChanged(true);
  }

  /**
   * Respond to a change in the data of the key table.
   */
  public void tableChanged(TableModelEvent event) {
    // Events raised while the panel refills keyModel itself are not user edits.
    if (updating) {
      return;
    }

    // Only cell edits, such as toggling a descending box, count as changes here. Rows added or
    // removed by the buttons are recorded by those handlers' own markChanged calls.
    if (event.getType() == TableModelEvent.UPDATE) {
      markChanged(true);
    }
  }

  /**
   * Applies the descriptor only when the instance is a DataSet and the value a SortDescriptor;
   * anything else is ignored. On failure the error is shown, focus returns to the panel, and
   * CmtPropertyChangeException tells the caller the change did not take.
   */
  public void setPropertyValue(CmtPropertyState propertyState, Object instance,
      Object value) throws Exception {
    try {
      if (instance instanceof DataSet
          && value instanceof SortDescriptor) {
        ( (DataSet) instance).setSort( (SortDescriptor) value);
      }
    }
    catch (Exception f) {
      ExceptionDialog.handleException( (DataSet) instance, this, f, true);
      requestFocus();
      throw new CmtPropertyChangeException();
    }
  }

  public Object getPropertyValue(CmtPropertyState propertyState,
                                 Object instance) throws Exception {
    return ( (JbPropertyState) propertyState).getPropertyValue(instance);
  }

  /**
   * Labels a live object by the name of the subcomponent, other than "this", whose live instance
   * is that same object, falling back to toString; a null argument gives "null".
   */
  private String describeLiveInstance(Object live) {
    if (live == null) {
      return "null";
    }

    if (propertyState != null) {
      // find the subcomponent that its live instance refers to
      CmtSubcomponent[] subcomponents = propertyState.getSubcomponent().
          getOuterComponent().getSubcomponents();

      for (int i = 0; i < subcomponents.length; ++i) {
        if (!subcomponents[i].getName().equals("this")) { //NOI18N
          if (subcomponents[i].getLiveInstance() == live) {
            return subcomponents[i].getName() + " ["
                + subcomponents[i] + "]"; //NOI18N
          }
        }
      }
    }

    return live.toString();
  }

  /**
   * Respond to key manipulation buttons for adding and removing keys.
   * @param ev control event.
   */
  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    if (addKeyButton == source || availableColumnsList == source) {
      addSelectedKey();
    }
    else if (removeKeyButton == source || keyTable == source) {
      removeSelectedKey();
    }
  }

  /**
   * Marks the sort descriptor as changed whenever a key is released.
   * @param ev key event.
   */
  public void keyReleased(KeyEvent ev) {
    markChanged(true);
  }

  public void keyTyped(KeyEvent ev) {
  }

  public void keyPressed(KeyEvent ev) {
  }

  /**
   * Invoked when an item has been selected or deselected by the user.
   * The code written for this method performs the operations
   * that need to occur when an item is selected (or deselected).
   *
   * @param event Describes the items changing state.
   */
  public void itemStateChanged(ItemEvent event) {
    if (updating) {
      return;
    }
    // Reads all three boxes, not just the one that fired, so the flags always mirror the controls.
    if (event.getItemSelectable() instanceof JCheckBox) {
      caseInsensitive = caseInsensitiveBox.isSelected();
      sortAsInserted = sortAsInsertedBox.isSelected();
      unique = uniqueBox.isSelected();
      markChanged(true);
    }
  }

  public void itemDeselected(ItemEvent event) {
  }

  public void itemSelected(ItemEvent event) {
  }

  /**
   * Loads a descriptor into the fields and controls. updating stays true for the whole refill, so
   * the document, table and item listeners ignore these programmatic changes. A single markChanged
   * runs at the end, and changeNotice decides whether SortDescriptorChanged is called. A null sort
   * clears the keys and flags but leaves the index name field as it was.
   */
  protected void changeSortDescriptor(SortDescriptor sort, boolean changeNotice) {
    updating = true;

    if (sort == null) {
      keys = null;
      unique = false;
      caseInsensitive = false;
      sortAsInserted = false;
    }
    else {
      unique = sort.isUnique();
      caseInsensitive = sort.isCaseInsensitive();
      sortAsInserted = sort.isSortAsInserted();
      indexNameField.setText(sort.getIndexName());
    }

    // The boxes are null until buildUi has created them.
    if (uniqueBox != null) {
      uniqueBox.setSelected(unique);
    }
    if (caseInsensitiveBox != null) {
      caseInsensitiveBox.setSelected(caseInsensitive);
    }
    if (sortAsInsertedBox != null) {
      sortAsInsertedBox.setSelected(sortAsInserted);
    }
    updateSortKeys(sort);

    updating = false;
    markChanged(changeNotice);
  }

  /**
   * Points dataSet at the live instance of this property's subcomponent; the cast expects a
   * DataSet or null. dataSetAttached is what allows openDataSet to open it.
   */
  private void attachDataSet() {
    dataSet = null;

    if (propertyState != null) {
      CmtSubcomponent subcomp = propertyState.getSubcomponent();

      if (subcomp != null) {
        Object value = subcomp.getLiveInstance();
        boolean changing = (dataSet == (DataSet) value);
        dataSet = (DataSet) value;
        dataSetAttached = true;
      }
    }
  }

  /**
   * AddKey: Moves the selected key from the list of available keys (columns)
   * to the table of key columns.
   */
  private void addSelectedKey() {
    // With no selection the first available column is taken. On an empty list the lookup throws,
    // the exception is swallowed and nothing moves. A new key starts ascending.
    try {
      int index = availableColumnsList.getSelectedIndex();
      if (index < 0) {
        index = 0;
      }
      String keyname = (String) availableColumns.getElementAt(index);
      if (keyname != null) {
        availableColumns.removeElementAt(index);
        keyModel.addRow(new Object[] {keyname, new Boolean(false)});
      }
    }
    catch (ArrayIndexOutOfBoundsException ex) {}
    markChanged(true);
  }

  /**
   * RemoveKey: Removes the selected key from the table of key columns, and
   * adds it back to the list of available keys (columns).
   */
  private void removeSelectedKey() {
    // The name is read before the row is removed so it can go back to the list. With no row
    // selected the index is -1 and the lookup throws; the exception is swallowed and both lists
    // are left as they were.
    try {
      int index = keyTable.getSelectedRow();
      availableColumns.addElement((String) keyModel.getValueAt(index, KEY_COLUMN));
      keyModel.removeRow(index);
    }
    catch (ArrayIndexOutOfBoundsException ex) {}
    markChanged(true);
  }

  /**
   * Both lists are cleared before the null check. A null keyTable means the controls were never
   * built, and then only the model fields go unchanged.
   */
  protected void updateSortKeys(SortDescriptor sort) {
    // remove current selections and available columns.
    keyModel.setNumRows(0);
    availableColumns.removeAllElements();
    if (keyTable == null) {
      return;
    }

    int keyCount = 0;
    if (sort != null) {
      keys = sort.getKeys();
      descending = sort.getDescending();
      keyCount = sort.keyCount();
    }
    else {
      keys = null;
      descending = null;
      keyCount = 0;
    }

    // add key names and their ascending/descending sorting to the keys table
    for(int k = 0; k < keyCount; k++) {
      keyModel.addRow(new Object[] {keys[k], new Boolean(sort.isDescending(k))});
    }

    // Add available columns to the availableColumns list.
    if (dataSet != null) {
      // force the data to be accessible so we can get column names.
      openDataSet(dataSet);

      try {
        for (int k = 0; k < ((ReadRow) dataSet).getColumnCount(); k++) {
          Column column = ((ReadRow) dataSet).getColumn(k);
          int j = 0;
          // A column is offered only if no key matches its name ignoring case; for example, key
          // "id" keeps column "ID" out of the list.
          while (j < keyCount && !keys[j].equalsIgnoreCase(column.getColumnName())) {
            j++;
          }
          if (j >= keyCount) {
            availableColumns.addElement(column.getColumnName());
          }
        }
      }
      catch (Exception ex) {
        Debug.out.println("Exception setting sort keys: " + ex);
      }

      // don't attempt to close a null dataset
      if (dataSet != null) {
        try {
          // The |= keeps the flag true once the set has been seen open, so later refreshes that
          // find it already closed here do not lose that fact; releaseDataSet relies on it to
          // reopen the set.
          dataSetWasOpen |= dataSet.isOpen();
          dataSet.close();
        }
        catch (DataSetException f) {
          f.printStackTrace();
        }
      }
    }
  }

  /**
   * Open the specified data set so it can be read.
   */
  private boolean openDataSet(DataSet dataSet) {
    // Opens only an attached set; a failure is reported through showException and false is
    // returned.
    boolean result = false;
    if (dataSet != null && dataSetAttached) {
      try {
        result = dataSet.open();
      }
      catch (Exception e) {
        SortDescriptorChooserPanel.showException(e);
      }
    }
    return result;
  }

  /**
   * subclasses can override this to track changes of the sort descriptor.
   */
  protected void SortDescriptorChanged(SortDescriptor newValue) {
    // The default only sets changed; an override receives each new descriptor built from the
    // controls.
    changed = true;
  }

  boolean changed;

  public boolean isChanged() {
    return changed;
  }

  /**
   * Always sets changed. When recordChange is true it also builds a fresh descriptor from the
   * controls and hands it to SortDescriptorChanged.
   */
  protected void markChanged(boolean recordChange) {
    if (recordChange) {
      SortDescriptorChanged(getSortDescriptorValue());
    }

    changed = true;
  }

  /**
   * Loads without change notice and then clears changed, so isChanged reports only later user
   * edits.
   */
  public void setSortDescriptorValue(SortDescriptor newValue) {
    changeSortDescriptor(newValue, false);
    changed = false;
  }

  /**
   * Builds a new descriptor on every call from the current controls; the locale argument is always
   * null.
   */
  public SortDescriptor getSortDescriptorValue() {
    return new SortDescriptor(getIndexName(), collectKeys(),
                              collectDescending(), null, getSortOptions());
  }

  private String getIndexName() {
    return indexNameField.getText();
  }

  /**
   * Rows are read in table order, so descending[k] pairs with keys[k]. Without a key table the
   * last stored array is returned.
   */
  private boolean[] collectDescending() {
    if (keyTable != null) {
      descending = new boolean[keyModel.getRowCount()];
      for (int k = 0; k < descending.length; k++) {
        descending[k] = ( (Boolean) keyModel.getValueAt(k, DESCENDING_COLUMN)).
            booleanValue();
      }
    }
    return descending;
  }

  // sort option flags: unique, case insensitive, sort as inserted
  private int getSortOptions() {
    // Each option sets its own bit, so they combine with OR: unique plus sortAsInserted gives 2 |
    // 16 = 18, and all three give 19.
    return (unique ? 2 : 0)
        | (caseInsensitive ? 1 : 0)
        | (sortAsInserted ? 16 : 0);
  }

  private String[] collectKeys() {
    if (keyTable != null) {
      keys = new String[keyModel.getRowCount()];
      for (int k = 0; k < keys.length; k++) {
        keys[k] = (String) keyModel.getValueAt(k, KEY_COLUMN);
      }
    }
    return keys;
  }

  /**
   * Order matters. The old state is released while this.propertyState still refers to it, so its
   * accessor is reset. resetState then registers this panel as accessor of the new state and
   * clears the model. A data set is attached only for a non-null state.
   */
  public void setPropertyState(CmtPropertyState propertyState) {
    if (propertyState == null && this.propertyState != null) {
      releaseDataSet();
    }

    this.propertyState = propertyState;
    resetState();

    if (propertyState == null) {
      return;
    }

    attachDataSet();
  }

  /**
   * release the dataset and restore its open state (if changed)
   */
  private void releaseDataSet() {
    // first discard the property accessor
    if (propertyState != null && propertyState instanceof JbPropertyState) {
      ( (JbPropertyState) propertyState).resetPropertyAccessor();
    }

    // Reopens only a set this panel closed while it was open. The flag is cleared first, so a
    // second release does not open it again.
    if (dataSetWasOpen && dataSet != null) {
      dataSetWasOpen = false;
      try {
        dataSet.open();
      }
      catch (Exception e) {
        SortDescriptorChooserPanel.showException(e);
      }
    }
  }

  /**
   * Show an exception message.
   */
  static void showException(Exception e) {
    DesignerViewer.addDesignerMessage(e.toString(), e);
  }

  /**
   * Unhooks the listeners added in buildUi and removes all child components.
   */
  public void removeNotify() {
    super.removeNotify();

    indexNameField.getDocument().removeDocumentListener(this);
    keyModel.removeTableModelListener(this);
    addKeyButton.removeActionListener(this);
    removeKeyButton.removeActionListener(this);

    uniqueBox.removeItemListener(this);
    caseInsensitiveBox.removeItemListener(this);
    sortAsInsertedBox.removeItemListener(this);

    removeAll();
  }

  private void resetState() {
    if (propertyState != null && propertyState instanceof JbPropertyState) {
      ( (JbPropertyState) propertyState).setPropertyAccessor(this);
    }

    dataSet = null;
    keys = null;
    descending = null;
    unique = false;
    caseInsensitive = false;
    dataSetAttached = false;
    changed = false;
  }

  /**
   * Constructs a sort descriptor chooser panel.
   */
  public SortDescriptorChooserPanel(SortDescriptor sort) {
    // The initial descriptor is loaded without change notice, leaving isChanged false.
    this();
    setSortDescriptorValue(sort);
  }

  /**
   * Constructs a sort descriptor chooser panel.
   */
  public SortDescriptorChooserPanel() {
    // Declaring Boolean for the descending column makes the table render it as check boxes; every
    // other column is String.
    keyModel = new DefaultTableModel(new Object[] {keyColumnName,
        descendingColumnName}, 0) {
      public Class getColumnClass(int col) {
        if (col == DESCENDING_COLUMN) {
          return booleanClass != null ? booleanClass :
              (booleanClass = loadClass("java.lang.Boolean")); //$NON-NLS-1$
        }
        else {
          return stringClass != null ? stringClass :
              (stringClass = loadClass("java.lang.String")); //$NON-NLS-1$
        }
      }
    };
    availableColumns = new DefaultListModel();

    // Any exception while building the controls is dropped, so construction always completes.
    try {
      buildUi();
    }
    catch (Exception ex) {
    }
  }

  /*
   * Model data
   */

  boolean sortAsInserted;
  boolean caseInsensitive;
  boolean unique;
  boolean[] descending;
  String[] keys;

  DataSet dataSet;

  /**
   * build the user interface for the panel.
   */
  void buildUi() {
    dataSetAttached = false;

    // create components
    GridBagLayout gbag = new GridBagLayout();
    setLayout(gbag);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 2;

    JLabel selectedKeysLabel = new JLabel();
    selectedKeysLabel.setText(EditorMessages.get(182));
    selectedKeysLabel.setDisplayedMnemonic(EditorMessages.get(181).charAt(0));
    selectedKeysLabel.setHorizontalAlignment(SwingConstants.LEFT);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.ipadx = 120;
    gbc.anchor = gbc.WEST;
    gbc.insets = new Insets(6, 0, 0, 6);
    this.add(selectedKeysLabel);
    gbag.setConstraints(selectedKeysLabel, gbc);

    JLabel availableColumnsLabel = new JLabel();
    availableColumnsLabel.setText(EditorMessages.get(135));
    availableColumnsLabel.setDisplayedMnemonic(EditorMessages.get(134).charAt(0));
    availableColumnsLabel.setHorizontalAlignment(SwingConstants.LEFT);
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.ipadx = 0;
    gbc.insets = new Insets(6, 6, 0, 6);
    this.add(availableColumnsLabel);
    gbag.setConstraints(availableColumnsLabel, gbc);

    // show selected columns
    JScrollPane panel = new JScrollPane();
    keyTable = new SortTable();
    keyTable.setModel(keyModel);
    panel.getViewport().add(keyTable);
    keyTable.getTableHeader().setReorderingAllowed(false);
    selectedKeysLabel.setLabelFor(keyTable);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    // Negative internal padding shrinks the key table's preferred size, so its cell's weights
    // rather than the table's large default size decide the space it gets.
    gbc.ipadx = -300;
    gbc.ipady = -300;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 6);
    this.add(panel);
    gbag.setConstraints(panel, gbc);

    availableColumnsList = new JList();
    availableColumnsLabel.setLabelFor(availableColumnsList);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.ipadx = 0;
    gbc.ipady = 60;
    gbc.insets = new Insets(0, 6, 0, 6);

    JScrollPane scroll = new JScrollPane();
    scroll.getViewport().add(availableColumnsList, null);
    this.add(scroll, gbc);

    // create key editing buttons.
    removeKeyButton = new JButton();
    removeKeyButton.setText(EditorMessages.get(161));
    removeKeyButton.setMnemonic(EditorMessages.get(162).charAt(0));
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.ipady = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);
    this.add(removeKeyButton, gbc);

    addKeyButton = new JButton();
    addKeyButton.setText(EditorMessages.get(10));
    addKeyButton.setMnemonic(EditorMessages.get(11).charAt(0));
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 0);
    this.add(addKeyButton, gbc);

    uniqueBox = new JCheckBox();
    uniqueBox.setText(EditorMessages.get(220));
    uniqueBox.setMnemonic(EditorMessages.get(219).charAt(0));
    add(uniqueBox);
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 0, 6);
    gbag.setConstraints(uniqueBox, gbc);

    caseInsensitiveBox = new JCheckBox();
    caseInsensitiveBox.setText(EditorMessages.get(49));
    caseInsensitiveBox.setMnemonic(EditorMessages.get(48).charAt(0));
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.insets = new Insets(0, 6, 0, 15);
    add(caseInsensitiveBox);
    gbag.setConstraints(caseInsensitiveBox, gbc);

    gbc.gridx = 2;
    gbc.gridy = 3;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 6, 0, 6);
    gbc.weightx = 1.0;
    this.add(indexNameField, gbc);

    sortAsInsertedBox = new JCheckBox();
    sortAsInsertedBox.setText(EditorMessages.get(180));
    sortAsInsertedBox.setMnemonic(EditorMessages.get(179).charAt(0));
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 6, 0, 6);
    gbc.weightx = 0.0;
    this.add(sortAsInsertedBox, gbc);

    JLabel indexNameLabel = new JLabel();
    indexNameLabel.setText(EditorMessages.get(82));
    indexNameLabel.setDisplayedMnemonic(EditorMessages.get(83).charAt(0));
    indexNameLabel.setLabelFor(indexNameField);
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.insets = new Insets(0, 0, 0, 4);
    gbc.weightx = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    add(indexNameLabel);
    gbag.setConstraints(indexNameLabel, gbc);

    // A null cell editor makes the table fall back to the default editor for the column's Boolean
    // class, a check box.
    TableColumn key_col = keyTable.getColumn(descendingColumnName);
    key_col.setWidth(75);
    key_col.setCellEditor(null);
    keyTable.getColumn(descendingColumnName).setWidth(50);
    keyTable.setEnabled(true);
    availableColumnsList.setEnabled(true);
    availableColumnsList.setModel(availableColumns);
    indexNameField.getDocument().addDocumentListener(this);
    keyModel.addTableModelListener(this);
    uniqueBox.setEnabled(true);
    caseInsensitiveBox.setEnabled(true);
    addKeyButton.addActionListener(this);
    removeKeyButton.addActionListener(this);
    uniqueBox.addItemListener(this);
    caseInsensitiveBox.addItemListener(this);
    sortAsInsertedBox.addItemListener(this);
  }

  class SortTable extends JTable {
    /**
     * Returning null for the key column stops in-place editing, so names change only through the
     * add and remove buttons.
     */
    public TableCellEditor getCellEditor(int row, int column) {
      // The key name column is not editable.
      if (column == SortDescriptorChooserPanel.KEY_COLUMN) {
        return null;
      }
      return super.getCellEditor(row, column);
    }

    public SortTable() {
    }
  }

}
