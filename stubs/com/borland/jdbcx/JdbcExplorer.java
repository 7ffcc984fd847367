// Stand-in for com.borland.jdbcx.JdbcExplorer of the maker's JDBC Explorer library
// (com.borland.jdbcx), a database browsing program, which is not rebuilt: a plain window showing
// the databases known, with their tables and columns.
package com.borland.jdbcx;

import com.borland.jdbcx.fieldpicker.FieldPickerComponent;
import java.awt.event.*;
import javax.swing.JFrame;

public class JdbcExplorer extends JFrame {
  private boolean shutDownOnExit = true;
  private FieldPickerComponent picker = new FieldPickerComponent();

  public JdbcExplorer() {
    super("JDBC Explorer");
    getContentPane().add(picker);
    setSize(400, 500);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        picker.shutDown();
        if (shutDownOnExit) System.exit(0);
      }
    });
  }

  public void setShutDownOnExit(boolean b) {
    shutDownOnExit = b;
  }
}
