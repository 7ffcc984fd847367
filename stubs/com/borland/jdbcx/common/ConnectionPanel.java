// Stand-in for com.borland.jdbcx.common.ConnectionPanel of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: the driver, URL, user and password of a database, edited into a DatabaseInfo, with room for more controls.
package com.borland.jdbcx.common;

import com.borland.jdbcx.dialogs.DriverComboBox;
import com.borland.jdbcx.metadata.DatabaseInfo;
import java.awt.*;
import javax.swing.*;

public class ConnectionPanel extends JPanel {
  private DatabaseInfo info;
  private Dialog dialog;
  private DriverComboBox driverComboBox = new DriverComboBox();
  private JTextField urlTextField = new JTextField(30);
  private JLabel userLabel = new JLabel("User name:");
  private JTextField userField = new JTextField(12);
  private JPasswordField passwordField = new JPasswordField(12);
  private JPanel controlsPanel = new JPanel(new GridBagLayout());

  public ConnectionPanel() {
    super(new BorderLayout(4, 4));
    JPanel fields = new JPanel(new GridBagLayout());
    row(fields, 0, new JLabel("Driver:"), driverComboBox);
    row(fields, 1, new JLabel("URL:"), urlTextField);
    row(fields, 2, userLabel, userField);
    row(fields, 3, new JLabel("Password:"), passwordField);
    userLabel.setLabelFor(userField);
    add(fields, BorderLayout.NORTH);
    add(controlsPanel, BorderLayout.CENTER);
  }

  static void row(JPanel p, int y, JComponent label, JComponent field) {
    p.add(label, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
    p.add(field, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
  }

  public void setDatabaseInfo(DatabaseInfo info) {
    this.info = info;
    driverComboBox.setSelectedItem(info.getDriver());
    urlTextField.setText(info.getURL());
    userField.setText(info.getUserName());
    passwordField.setText(info.getPassword());
  }

  /** Writes the fields into the DatabaseInfo given. */
  public void saveChanges() {
    if (info == null) return;
    Object driver = driverComboBox.getSelectedItem();
    info.setDriver(driver == null ? null : driver.toString());
    info.setURL(urlTextField.getText());
    info.setUserName(userField.getText());
    info.setPassword(new String(passwordField.getPassword()));
  }

  public void setDialog(Dialog dialog) { this.dialog = dialog; }
  public JPanel getControlsPanel() { return controlsPanel; }
  public JLabel getUserLabel() { return userLabel; }
  public JTextField getUrlTextField() { return urlTextField; }
  public JComboBox getDriverComboBox() { return driverComboBox; }
}
