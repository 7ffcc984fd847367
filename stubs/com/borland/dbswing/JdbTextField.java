// Stand-in for com.borland.dbswing.JdbTextField of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// a text field showing and editing one column of the current row of a DataSet.
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;
import java.awt.event.*;
import javax.swing.JTextField;

public class JdbTextField extends JTextField {
  private DataSet dataSet;
  private String columnName;

  public JdbTextField() {
    addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        store();
      }
    });
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        store();
      }
    });
  }

  public DataSet getDataSet() { return dataSet; }
  public String getColumnName() { return columnName; }

  public void setDataSet(DataSet dataSet) {
    this.dataSet = dataSet;
    load();
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
    load();
  }

  void load() {
    if (dataSet == null || columnName == null || dataSet.hasColumn(columnName) == null) return;
    if (!dataSet.isOpen()) dataSet.open();
    setText(dataSet.inBounds() ? dataSet.getString(columnName) : "");
  }

  void store() {
    if (dataSet == null || columnName == null || dataSet.hasColumn(columnName) == null) return;
    try {
      dataSet.setString(columnName, getText());
      dataSet.post();
    }
    catch (RuntimeException ex) {
      load();
    }
  }
}
