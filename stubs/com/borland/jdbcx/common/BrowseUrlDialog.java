// Stand-in for com.borland.jdbcx.common.BrowseUrlDialog of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: lets the user pick one of the databases known (DatabaseRegistry).
package com.borland.jdbcx.common;

import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.metadata.DatabaseInfo;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;

public class BrowseUrlDialog extends JDialog {
  private JList list = new JList(DatabaseRegistry.getDatabases());
  private DatabaseInfo selected;

  public BrowseUrlDialog(Dialog owner) {
    super(owner, "Choose a database", true);
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selected = (DatabaseInfo) list.getSelectedValue();
        dispose();
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
          selected = (DatabaseInfo) list.getSelectedValue();
          dispose();
        }
      }
    });
    getRootPane().setDefaultButton(ok);
    setSize(420, 260);
    setLocationRelativeTo(owner);
  }

  /** The database chosen, or null. */
  public DatabaseInfo getSelectedDatabaseInfo() {
    return selected;
  }
}
