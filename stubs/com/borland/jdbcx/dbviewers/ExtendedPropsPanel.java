// Stand-in for com.borland.jdbcx.dbviewers.ExtendedPropsPanel of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a table of the extra connection properties (name and value) of a database.
package com.borland.jdbcx.dbviewers;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import javax.swing.*;
import javax.swing.table.*;

public class ExtendedPropsPanel extends JPanel {
  protected TableModel model;
  private Vector names = new Vector();
  private Vector values = new Vector();
  private JTable table;
  private JButton addButton = new JButton("Add");
  private JButton removeButton = new JButton("Remove");

  public ExtendedPropsPanel() {
    super(new BorderLayout(4, 4));
    model = new AbstractTableModel() {
      public int getRowCount() { return names.size(); }
      public int getColumnCount() { return 2; }
      public String getColumnName(int c) { return c == 0 ? "Name" : "Value"; }
      public boolean isCellEditable(int r, int c) { return true; }
      public Object getValueAt(int r, int c) { return (c == 0 ? names : values).elementAt(r); }
      public void setValueAt(Object v, int r, int c) {
        (c == 0 ? names : values).setElementAt(String.valueOf(v), r);
        fireTableCellUpdated(r, c);
      }
    };
    table = new JTable(model);
    add(new JScrollPane(table), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
    buttons.add(addButton);
    buttons.add(removeButton);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        names.addElement("");
        values.addElement("");
        ((AbstractTableModel) model).fireTableRowsInserted(names.size() - 1, names.size() - 1);
      }
    });
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int r = table.getSelectedRow();
        if (r < 0) return;
        names.removeElementAt(r);
        values.removeElementAt(r);
        ((AbstractTableModel) model).fireTableRowsDeleted(r, r);
      }
    });
  }

  /** Shows the properties of the database at url for user; "user" and "password", which the
   *  connection gives itself, are shown only when withLogin is set. */
  public void setDatabase(Properties props, String url, String user, boolean withLogin) {
    if (table.isEditing()) table.getCellEditor().stopCellEditing();
    names.removeAllElements();
    values.removeAllElements();
    if (props != null) {
      for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
        String name = (String) e.nextElement();
        if (!withLogin && (name.equals("user") || name.equals("password"))) continue;
        names.addElement(name);
        values.addElement(props.getProperty(name));
      }
    }
    ((AbstractTableModel) model).fireTableDataChanged();
  }

  /** The properties as edited; rows without a name are left out. */
  public Properties getProperties() {
    if (table.isEditing()) table.getCellEditor().stopCellEditing();
    Properties p = new Properties();
    for (int i = 0; i < names.size(); i++) {
      String name = ((String) names.elementAt(i)).trim();
      if (name.length() > 0) p.setProperty(name, (String) values.elementAt(i));
    }
    return p;
  }

  public void enableControls(boolean enabled) {
    table.setEnabled(enabled);
    addButton.setEnabled(enabled);
    removeButton.setEnabled(enabled);
  }
}
