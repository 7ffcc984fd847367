/*
 * Swing panel that edits a DataSourceInfo. It has a ConnectionPanel for driver, URL and login, a
 * JNDI name field below it, and an options box with all-schemas and views check boxes whose states
 * are kept in global preferences. setDatabaseInfo must be called first: it hands the info object
 * to the ConnectionPanel and places the options box in that panel's controls. saveChanges then
 * writes the fields, the JNDI name and the options back into that same object, which
 * getDataSourceInfo returns.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jdbcx.common.ConnectionPanel;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.properties.GlobalBooleanProperty;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataSourcePanel extends JPanel {
  // preference
  static final GlobalBooleanProperty allSchemasProperty = new GlobalBooleanProperty("wizards.entitymodeler", "allSchemas", false);
  static final GlobalBooleanProperty viewsProperty = new GlobalBooleanProperty("wizards.entitymodeler", "views", false);

  JCheckBox viewsCheckBox;
  JCheckBox allSchemasCheckBox;
  JPanel optionsPanel;

  /**
   * Null until setDatabaseInfo is called; saveChanges writes into it and casts it to DatabaseInfo.
   */
  DataSourceInfo dataSourceInfo;
  JTextField jndiTextField;
  JLabel jndiLabel;
  ConnectionPanel connectionPanel;
  GridBagLayout gridLayout = new GridBagLayout();

  public DataSourcePanel() {
    this.connectionPanel = new ConnectionPanel();
    this.jndiLabel = new JLabel();
    this.jndiTextField = new JTextField();
    this.dataSourceInfo = null;
    optionsPanel = new JPanel();
    allSchemasCheckBox = new JCheckBox();
    viewsCheckBox = new JCheckBox();
    try {
      buildPanel();
    }
    catch (Exception ex) {
    }
  }

  void buildPanel() throws Exception {
    this.setLayout(gridLayout);
    jndiLabel.setLabelFor(jndiTextField);
    jndiLabel.setText(ResourceStrings.lookup(83));
    // Each mnemonic is the first character of its own resource entry, separate from the label
    // text.
    jndiLabel.setDisplayedMnemonic(ResourceStrings.lookup(84).charAt(0));
    allSchemasCheckBox.setText(ResourceStrings.lookup(3));
    allSchemasCheckBox.setMnemonic(ResourceStrings.lookup(4).charAt(0));
    allSchemasCheckBox.setSelected(allSchemasProperty.getBoolean());

    viewsCheckBox.setText(ResourceStrings.lookup(131));
    viewsCheckBox.setMnemonic(ResourceStrings.lookup(132).charAt(0));
    viewsCheckBox.setSelected(viewsProperty.getBoolean());
    optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(40)));
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.add(allSchemasCheckBox,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
    optionsPanel.add(viewsCheckBox,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));

    this.add(connectionPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jndiLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    this.add(jndiTextField,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    // An empty filler row takes all the vertical weight, which keeps the controls at the top.
    this.add(new JPanel(),
             new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0,
                                    0));

  }

  void setDialog(Dialog dialog) {
    connectionPanel.setDialog(dialog);
  }

  /**
   * The ConnectionPanel writes its fields first, then the JNDI name and options are set on the
   * same object, so setDatabaseInfo must have run before this.
   */
  public void saveChanges() {
    connectionPanel.saveChanges();
    dataSourceInfo.setJndiName(jndiTextField.getText());

    // The preferences are updated before they are read back below, so the flags follow the current
    // check boxes.
    allSchemasProperty.setBoolean(allSchemasCheckBox.isSelected());
    viewsProperty.setBoolean(viewsCheckBox.isSelected());
    // load-on-open flags; views are added only when requested
    int options = 2;
    if (viewsProperty.getBoolean()) {
      // With views checked the options become 2 | 4 = 6; otherwise they stay 2.
      options |= 4;
    }
    ((DatabaseInfo)dataSourceInfo).setLoadOnOpen(options);
    ((DatabaseInfo)dataSourceInfo).setDisplayAllSchemas(allSchemasProperty.getBoolean());

  }

  public DataSourceInfo getDataSourceInfo() {
    return dataSourceInfo;
  }

  public void setDatabaseInfo(DataSourceInfo newDatabaseInfo) {
    dataSourceInfo = newDatabaseInfo;
    connectionPanel.setDatabaseInfo(dataSourceInfo);

    // Puts the options box at column 1 of the ConnectionPanel's controls panel, where it fills the
    // spare space beside the connection fields.
    connectionPanel.getControlsPanel().add(optionsPanel,
                                           new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                                  GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
    connectionPanel.getUserLabel().setDisplayedMnemonic(ResourceStrings.lookup(130).charAt(0));
  }

  public JTextField getJndiTextField() {
    return jndiTextField;
  }

  /**
   * The URL field and driver list belong to the ConnectionPanel. They are exposed so
   * DataSourcePage can listen to them for its Next button.
   */
  public JTextField getUrlTextField() {
    return connectionPanel.getUrlTextField();
  }

  public JComboBox getDriverComboBox() {
    return connectionPanel.getDriverComboBox();
  }
}
