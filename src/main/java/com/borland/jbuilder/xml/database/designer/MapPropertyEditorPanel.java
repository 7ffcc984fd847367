/*
 * Swing panel that edits key/value pairs in a two-column table, with an add button and a remove
 * button. Data goes in through one of the setData overloads. Each overload turns its input into an
 * Object[][] and installs a new DefaultTableModel built from it, so tableModel stays null until
 * the first setData call. Data comes out through getDataAsProperties or getDataMap. Both go
 * through getModel, which first commits any cell edit in progress, and both copy each row whose
 * key is non-empty. updateButtonStates recomputes what is enabled after each selection change,
 * add, remove and setData. Subclasses can rename the columns or install combo-box editors.
 */
package com.borland.jbuilder.xml.database.designer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class MapPropertyEditorPanel extends JPanel {
  GridBagLayout layout;
  DefaultTableModel tableModel;
  JButton removeButton;
  JButton addButton;
  JTable table;
  JScrollPane scrollPane;
  /**
   * Column titles are read only by getColumns, so a change through the setters shows up at the
   * next setData call.
   */
  protected String keyColumnName = Messages.getMessage(48);
  protected String valueColumnName = Messages.getMessage(77);

  /**
   * Static entry point that the anonymous listeners in initComponents use to reach the private
   * updateButtonStates.
   */
  static void refreshButtons(MapPropertyEditorPanel panel) {
    panel.updateButtonStates();
  }

  /**
   * Call this after setData. setData installs a new model, and the table then rebuilds its
   * columns, which drops any editor set before.
   */
  protected void setValueEditor(JComboBox cb) {
    table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(
        cb));
  }

  protected void setKeyEditor(JComboBox cb) {
    table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(cb));
  }

  protected String[] getColumns() {
    return new String[] {
        keyColumnName, valueColumnName};
  }

  protected void setValueColumnName(String ColumnName) {
    this.valueColumnName = ColumnName;
  }

  protected void setKeyColumnName(String ColumnName) {
    this.keyColumnName = ColumnName;
  }

  /**
   * Reads each row through getModel so that text still being typed is included. The result is
   * empty if setData was never called. Rows with an empty key are skipped, and a later row with
   * the same key overwrites an earlier one. For example, ("a","1"), ("","2"), ("a","3") gives
   * {a=3}.
   */
  public Properties getDataAsProperties() {
    TableModel model = getModel();
    Properties props = new Properties();

    if (model == null) {
      return props;
    }
    for (int i = 0; i < model.getRowCount(); i++) {
      String key = model.getValueAt(i, 0).toString();
      String value = model.getValueAt(i, 1).toString();
      // only take items with key names
      if (key.length() > 0) {
        props.put(key, value);
      }
    }
    return props;
  }

  /**
   * Applies the same row rules as getDataAsProperties but collects into a HashMap. Each key and
   * value is stored as its toString form.
   */
  public HashMap getDataMap() {
    TableModel model = getModel();
    HashMap ret = new HashMap();

    if (model == null) {
      return ret;
    }
    for (int i = 0; i < model.getRowCount(); i++) {
      String key = model.getValueAt(i, 0).toString();
      String value = model.getValueAt(i, 1).toString();
      // only take items with key names
      if (key.length() > 0) {
        ret.put(key, value);
      }
    }
    return ret;
  }

  /**
   * Stopping the cell editor writes the edited value into the model. Without it, a cell still
   * being edited would be read with its old value.
   */
  public TableModel getModel() {
    CellEditor cellEditor = table.getCellEditor();
    if ( cellEditor != null )
      cellEditor.stopCellEditing();
    return tableModel;
  }

  /**
   * Replaces the whole model, so any earlier rows, selection and column editors are discarded.
   */
  public void setData(Object data[][]) {
    tableModel = new DefaultTableModel(data, getColumns());
    table.setPreferredScrollableViewportSize(new Dimension(300, 300));
    table.setModel(tableModel);
    updateButtonStates();
  }

  /**
   * Rows follow the key-set iteration order of the Properties hash table, not insertion order. A
   * null argument yields an empty table.
   */
  public void setData(Properties data) {
    if (data == null) {
      data = new Properties();
    }

    List entryList = new ArrayList();
    Set keySet = data.keySet();
    for (Iterator iter = keySet.iterator(); iter.hasNext(); ) {
      Object key = iter.next();
      Object dataRow[] = new Object[] {
          key,
          data.get(key)
      };
      entryList.add(dataRow);
    }

    Object[][] entries = new Object[entryList.size()][];
    entryList.toArray(entries);
    setData(entries);
  }

  /**
   * Builds rows the same way as the Properties overload, in HashMap iteration order. A null
   * argument gives an empty table.
   */
  public void setData(HashMap data) {
    if (data == null) {
      data = new HashMap();
    }

    List entryList = new ArrayList();
    Set keySet = data.keySet();
    for (Iterator iter = keySet.iterator(); iter.hasNext(); ) {
      Object key = iter.next();
      Object dataRow[] = new Object[] {
          key,
          data.get(key)
      };
      entryList.add(dataRow);
    }

    Object[][] entries = new Object[entryList.size()][];
    entryList.toArray(entries);
    setData(entries);
  }

  private void updateButtonStates() {
    // enable remove button based on items in table
    removeButton.setEnabled(table.getRowCount() > 0 &&
                            table.getSelectedRow() != -1);
    // An empty table is disabled, so the user adds rows only through the add button.
    table.setEnabled(table.getRowCount() > 0);
  }

  /**
   * Layout: the scroll pane spans two grid rows on the left, with add at top right and remove
   * below it. Remove has weighty 1 and north anchoring, so it takes the extra height and stays
   * directly under add.
   */
  void initComponents() throws Exception {
    this.setLayout(layout);
    add(scrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(8, 8, 8, 8), 0, 0));
    add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(8, 8, 8, 8), 0, 0));
    add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                                             GridBagConstraints.NORTH,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(8, 8, 8, 8), 0, 0));
    scrollPane.getViewport().add(table, null);

    // call update button states when selection changes
    table.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
      private final MapPropertyEditorPanel panel = MapPropertyEditorPanel.this;
      public void valueChanged(ListSelectionEvent e) {
        refreshButtons(panel);
      }
    });

    addButton.addActionListener(new ActionListener() {
      private final MapPropertyEditorPanel panel = MapPropertyEditorPanel.this;
      public void actionPerformed(ActionEvent e) {
        // The new row has an empty key, so getDataAsProperties and getDataMap ignore it until a
        // key is typed in.
        panel.tableModel.addRow(new String[] {
                                "", ""});
        refreshButtons(panel);
      }
    });

    removeButton.addActionListener(new ActionListener() {
      private final MapPropertyEditorPanel panel = MapPropertyEditorPanel.this;
      public void actionPerformed(ActionEvent e) {
        // The edit is ended before removal, so that an open editor does not write into a row index
        // that no longer exists.
        CellEditor cellEditor = panel.table.getCellEditor();
        if ( cellEditor != null )
          cellEditor.stopCellEditing();
        int row = panel.table.getSelectedRow();
        if (row != -1) {
          panel.tableModel.removeRow(row);
          // After removal the next row slides into the same index. If the last row was removed,
          // the selection moves up one. For example, removing row 2 of 3 leaves 2 rows and selects
          // row 1; removing the only row gives -1, so nothing is selected.
          if (row == panel.tableModel.getRowCount()) {
            row--;
          }
          if (row != -1) {
            panel.table.getSelectionModel().setSelectionInterval(row, row);
          }
          refreshButtons(panel);
        }
      }
    });
  }

  /**
   * Components must exist before initComponents lays them out and wires the listeners. A failure
   * there is printed and the panel is still returned.
   */
  public MapPropertyEditorPanel() {
    scrollPane = new JScrollPane();
    table = new JTable();
    addButton = new JButton(Messages.getMessage(1));
    removeButton = new JButton(Messages.getMessage(54));
    layout = new GridBagLayout();

    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
