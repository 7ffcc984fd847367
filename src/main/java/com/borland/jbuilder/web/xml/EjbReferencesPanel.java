/*
 * Editable table of EJB references taken from the shared ContextDescriptor, with buttons to add
 * and remove rows. load picks the local or remote list by the local flag and wraps it in a table
 * model whose setters write straight into the EjbRefDescriptor objects in that list. Every model
 * change reaches dirty, so the viewer's buffer is marked modified. Column 2 shows the entity flag
 * as Session or Entity and is edited with a combo box.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.EjbRefDescriptor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class EjbReferencesPanel
    extends EditorPanel
    implements TableModelListener {

  /**
   * Chooses the list in load, the panel name, and the header set passed to the table model.
   */
  boolean local;

  public void tableChanged(TableModelEvent e) {
    dirty();
  }

  public TableModel getModel() {
    // Detaches the panel while a pending cell edit is committed, so the commit reaches the model
    // without calling dirty; the listener is then reattached.
    tableModel.removeTableModelListener(this);
    CellEditor ce = table.getCellEditor();
    if (ce != null) {
      ce.stopCellEditing();
    }
    tableModel.addTableModelListener(this);
    return tableModel;
  }

  public void setData(java.util.List list) {
    tableModel = new EjbReferencesTableModel(list, local);
    tableModel.addTableModelListener(this);
    table.setModel(tableModel);
  }

  private void updateButtonStates() {
    // Remove needs a non-empty table and a selected row; an empty table is disabled as well.
    removeButton.setEnabled(table.getRowCount() > 0 &&
                            table.getSelectedRow() != -1);
    table.setEnabled(table.getRowCount() > 0);
  }

  GridBagLayout gridLayout;
  JScrollPane scrollPane = new JScrollPane();
  EjbReferencesTableModel tableModel;
  JTable table = new JTable();
  JButton addButton = new JButton(XmlResources.getString(1));
  JButton removeButton = new JButton(XmlResources.getString(129));

  void buildLayout() throws Exception {
    setLayout(gridLayout);

    add(scrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(8, 8, 8, 4), 0, 0));
    add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(8, 4, 4, 8), 0, 0));
    add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                                             GridBagConstraints.NORTH,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(4, 4, 4, 8), 0, 0));
    scrollPane.getViewport().add(table, null);
    table.getSelectionModel().addListSelectionListener(new
        ListSelectionListener() {
      private final EjbReferencesPanel panel = EjbReferencesPanel.this;

      public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
      }
    });

    addButton.addActionListener(new ActionListener() {
      private final EjbReferencesPanel panel = EjbReferencesPanel.this;

      public void actionPerformed(ActionEvent e) {
        // The old row count is the index the new row gets: with 2 rows the new one is row 2 and is
        // selected.
        int row = panel.tableModel.getRowCount();
        panel.tableModel.addRow();
        panel.table.getSelectionModel().setSelectionInterval(row, row);
        panel.table.requestFocus();
        panel.updateButtonStates();
      }
    });

    removeButton.addActionListener(new ActionListener() {
      private final EjbReferencesPanel panel = EjbReferencesPanel.this;

      public void actionPerformed(ActionEvent e) {
        // Ends any edit first so its value is written before rows shift.
        CellEditor ce = panel.table.getCellEditor();
        if (ce != null) {
          ce.stopCellEditing();
        }
        int selection = panel.table.getSelectedRow();
        if (selection != -1) {
          panel.tableModel.removeRow(selection);
          // Removing the last row moves the selection up one: with 3 rows, removing row 2 selects
          // row 1; removing the only row leaves -1 and nothing is selected.
          if (selection == panel.tableModel.getRowCount()) {
            selection--;
          }
          if (selection != -1) {
            panel.table.getSelectionModel().setSelectionInterval(selection,
                selection);
          }
          panel.updateButtonStates();
        }
      }
    });
  }

  public void store() {
  }

  public void load() {
    // Installed after setData because setting a new model rebuilds the table's columns, which
    // would drop an editor set earlier.
    setData(local ? context.getLocalEjbRefs() : context.getEjbRefs());
    table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(
        new JComboBox(typeOptions)));
  }

  public String getName() {
    return local ? XmlResources.getString(94) :
        XmlResources.getString(44);
  }

  /**
   * The no-argument form gives a remote-reference panel.
   */
  public EjbReferencesPanel() {
    this(false);
  }

  /**
   * Combo choices for column 2; getValueAt yields exactly these two strings.
   */
  private static final String[] typeOptions = {
      "Session", "Entity"};

  public EjbReferencesPanel(boolean local) {
    gridLayout = new GridBagLayout();
    this.local = local;
    try {
      buildLayout();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected static class EjbReferencesTableModel
      extends AbstractTableModel {

    List refs;
    boolean servlet23Headers;

    public EjbReferencesTableModel(List refs, boolean servlet23Headers) {
      this.refs = refs;
      this.servlet23Headers = servlet23Headers;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      switch (columnIndex) {
        case 0:
          ((EjbRefDescriptor) refs.get(rowIndex)).setName((String) aValue);
          break;
        case 1:
          ((EjbRefDescriptor) refs.get(rowIndex)).setLink((String) aValue);
          break;
        case 2:
          ((EjbRefDescriptor) refs.get(rowIndex)).setEntity("Entity".equalsIgnoreCase(
              (String) aValue));
          break;
        case 3:
          ((EjbRefDescriptor) refs.get(rowIndex)).setHome((String) aValue);
          break;
        case 4:
          ((EjbRefDescriptor) refs.get(rowIndex)).setRemote((String) aValue);
          break;
        case 5:
          ((EjbRefDescriptor) refs.get(rowIndex)).setDescription((String) aValue);
          break;
      }
      // Fires even for columns outside 0-5, which change nothing but still reach dirty through the
      // panel's listener.
      fireTableCellUpdated(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // Columns outside 0-5 give the empty string; every value is trimmed before display.
      String value = "";
      switch (columnIndex) {
        case 0:
          value = ((EjbRefDescriptor) refs.get(rowIndex)).getName();
          break;
        case 1:
          value = ((EjbRefDescriptor) refs.get(rowIndex)).getLink();
          break;
        case 2:
          value = ((EjbRefDescriptor) refs.get(rowIndex)).isEntity() ?
              "Entity" : "Session";
          break;
        case 3:
          value = ((EjbRefDescriptor) refs.get(rowIndex)).getHome();
          break;
        case 4:
          value = ((EjbRefDescriptor) refs.get(rowIndex)).getRemote();
          break;
        case 5:
          value = ((EjbRefDescriptor) refs.get(rowIndex)).getDescription();
          break;
      }
      return value.trim();
    }

    public String getColumnName(int column) {
      // The panel passes its local flag here, so local references show the other headers, which
      // differ only in columns 3 and 4.
      return (servlet23Headers ? servlet23ColumnNames : columnNames)[column];
    }

    public int getColumnCount() {
      return 6;
    }

    public void removeRow(int index) {
      refs.remove(index);
      fireTableRowsDeleted(index, index);
    }

    public void addRow() {
      // The new descriptor is appended, so its index is size minus one after adding.
      refs.add(new EjbRefDescriptor());
      fireTableRowsInserted(refs.size() - 1, refs.size() - 1);
    }

    public int getRowCount() {
      return refs.size();
    }

    private static final String[] servlet23ColumnNames = {XmlResources.getString(
        126),
        XmlResources.getString(91),
        XmlResources.getString(165),
        XmlResources.getString(95),
        XmlResources.getString(96),
        XmlResources.getString(40)
    };
    private static final String[] columnNames = {
        XmlResources.getString(126),
        XmlResources.getString(91),
        XmlResources.getString(165),
        XmlResources.getString(85),
        XmlResources.getString(127),
        XmlResources.getString(40)
    };
  }
}
