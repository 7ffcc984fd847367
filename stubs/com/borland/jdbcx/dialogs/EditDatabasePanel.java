// Stand-in for com.borland.jdbcx.dialogs.EditDatabasePanel of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: the driver, URL, user and password of a database, to edit.
package com.borland.jdbcx.dialogs;

import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.metadata.DatabaseInfo;
import java.awt.*;
import java.awt.event.*;
import java.util.Hashtable;
import javax.swing.*;

public class EditDatabasePanel extends JPanel {
  private static Hashtable driverTools = new Hashtable();

  private DatabaseInfo info;
  private Frame frame;
  private DriverComboBox driverComboBox = new DriverComboBox();
  private JTextField urlTextField = new JTextField(30);
  private JTextField userField = new JTextField(12);
  private JPasswordField passwordField = new JPasswordField(12);

  /** The UrlBuilders registered, by driver class. */
  public static Hashtable getDriverTools() {
    return driverTools;
  }

  /** Lets the UrlBuilder of driver edit url; url itself when there is none, null when cancelled. */
  public static String invokeUrlBuilder(String driver, String url, Component parent) {
    UrlBuilder builder = driver == null ? null : (UrlBuilder) driverTools.get(driver);
    return builder == null ? url : builder.buildUrl(url, parent);
  }

  /** showLogin: whether user and password are shown too. */
  public EditDatabasePanel(DatabaseInfo info, boolean showLogin) {
    super(new GridBagLayout());
    this.info = info;
    row(0, "Driver:", driverComboBox);
    row(1, "URL:", urlTextField);
    if (showLogin) {
      row(2, "User name:", userField);
      row(3, "Password:", passwordField);
    }
    if (info != null) {
      driverComboBox.setSelectedItem(info.getDriver());
      urlTextField.setText(info.getURL());
      userField.setText(info.getUserName());
      passwordField.setText(info.getPassword());
    }
    driverComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String text = urlTextField.getText().trim();
        if (text.length() > "jdbc:".length()) return;
        String[][] samples = DatabaseRegistry.getDriverSampleUrls();
        for (int i = 0; i < samples.length; i++)
          if (samples[i][0].equals(driverComboBox.getSelectedItem())) urlTextField.setText("jdbc:" + samples[i][1]);
      }
    });
  }

  void row(int y, String label, JComponent field) {
    add(new JLabel(label), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
    add(field, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
  }

  public JComboBox getDriverComboBox() { return driverComboBox; }
  public JTextField getUrlTextField() { return urlTextField; }
  public void setFrame(Frame frame) { this.frame = frame; }

  /** The database as edited. */
  public DatabaseInfo getDatabaseInfo() {
    DatabaseInfo d = new DatabaseInfo(urlTextField.getText(), String.valueOf(driverComboBox.getSelectedItem()),
                                      userField.getText(), info == null ? null : info.getExtendedProperties());
    d.setPassword(new String(passwordField.getPassword()));
    return d;
  }
}
