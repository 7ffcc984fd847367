/*
 * Edits a schema connection's driver, URL, user name and password in a dialog panel: the
 * constructor lays out four labeled rows and fills them from the connection, and saveChanges
 * copies the four texts back.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EditorAdderPanel;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DataSourcePropertiesPanel
  extends EditorAdderPanel {

  JLabel driverLabel = new JLabel();
  JTextField driverField;
  JLabel urlLabel;
  JTextField urlField;
  JLabel usernameLabel;
  JTextField usernameField;
  JLabel passwordLabel;
  /**
   * Typed as a plain text field but built as a password field, so the same getText and setText
   * calls serve it.
   */
  JTextField passwordField;

  private SchemaConnectionNode connectionNode;

  /**
   * Writes every field back without checks; the password field masks what it shows.
   */
  public void saveChanges() {
    connectionNode.setDriver(driverField.getText());
    connectionNode.setUrl(urlField.getText());
    connectionNode.setUsername(usernameField.getText());
    connectionNode.setPassword(passwordField.getText());
  }

  public DataSourcePropertiesPanel(SchemaConnectionNode connectionNode2) {
    connectionNode = connectionNode2;
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));

    driverLabel.setText(ResTableStrings.getString(44));
    driverLabel.setDisplayedMnemonic(ResTableStrings.getString(45).
                                     charAt(0));
    // Each label is tied to its field and takes the first character of a separate resource string
    // as its mnemonic, so that string must not be empty.
    driverLabel.setLabelFor(driverField);
    addEditorPair(driverLabel, driverField);

    urlLabel.setText(ResTableStrings.getString(46));
    urlLabel.setDisplayedMnemonic(ResTableStrings.getString(47).
                                  charAt(0));
    urlLabel.setLabelFor(urlField);
    addEditorPair(urlLabel, urlField);

    usernameLabel.setText(ResTableStrings.getString(61));
    usernameLabel.setDisplayedMnemonic(ResTableStrings.getString(62).
                                       charAt(0));
    usernameLabel.setLabelFor(usernameField);
    addEditorPair(usernameLabel, usernameField);

    passwordLabel.setText(ResTableStrings.getString(52));
    passwordLabel.setDisplayedMnemonic(ResTableStrings.getString(53).
                                       charAt(0));
    passwordLabel.setLabelFor(passwordField);
    addEditorPair(passwordLabel, passwordField);

    addWedgePanel();

    // Fields are filled only after all rows are laid out; a null value from the connection leaves
    // its field empty.
    driverField.setText(connectionNode2.getDriver());
    urlField.setText(connectionNode2.getUrl());
    usernameField.setText(connectionNode2.getUsername());
    passwordField.setText(connectionNode2.getPassword());

  }

  {
    // This block runs before the constructor body, so every field is created before the
    // constructor labels and fills it; driverLabel is built earlier, by its own initializer.
    driverField = new JTextField();
    urlLabel = new JLabel();
    urlField = new JTextField();
    usernameLabel = new JLabel();
    usernameField = new JTextField();
    passwordLabel = new JLabel();
    passwordField = new JPasswordField();
  }
}
