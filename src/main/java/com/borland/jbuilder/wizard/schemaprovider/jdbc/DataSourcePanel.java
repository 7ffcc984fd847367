/*
 * Builds the form that edits one DataSourceInfo: a ConnectionPanel for the driver, URL and login,
 * a JNDI name field, and two check boxes choosing all schemas and views. The check boxes are
 * backed by global boolean properties, so their values persist across wizard runs and are read
 * again by the page and the wizard. setDatabaseInfo must be called before saveChanges, because the
 * info starts null; saveChanges then writes the JNDI name, the options and the derived load flags
 * into that same object.
 */
package com.borland.jbuilder.wizard.schemaprovider.jdbc;

import com.borland.jbuilder.wizard.entitymodeler.DataSourceInfo;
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
  /**
   * Static and shared by every panel; read directly by the wizard's finish step and false by
   * default.
   */
  static final GlobalBooleanProperty allSchemasProperty = new GlobalBooleanProperty(
      "wizards.schemaprovider.database", "allSchemas", false);
  static final GlobalBooleanProperty viewsProperty = new GlobalBooleanProperty(
      "wizards.schemaprovider.database", "views", false);
  JCheckBox viewsCheckBox;
  JCheckBox allSchemasCheckBox;
  JPanel optionsPanel;
  /**
   * The object being edited; getDataSourceInfo hands out this same reference, so callers see later
   * saveChanges writes.
   */
  DataSourceInfo dataSourceInfo;
  JTextField jndiTextField;
  JLabel jndiLabel;
  ConnectionPanel connectionPanel;
  GridBagLayout layout = new GridBagLayout();

  /**
   * The outer grid uses rows 1 to 4; the last row is an empty panel with vertical weight 1.0 that
   * absorbs extra height, keeping the fields at the top.
   */
  void buildLayout() throws Exception {
    setLayout(layout);

    jndiLabel.setLabelFor(jndiTextField);
    jndiLabel.setText(ResourceStrings.getString(ResourceStrings.JNDI_NAME));
    // Only the first character of each mnemonic resource is used, so an empty resource string
    // would throw here.
    jndiLabel.setDisplayedMnemonic(ResourceStrings.getString(ResourceStrings.JNDI_NAME_MNEMONIC).charAt(0));

    allSchemasCheckBox.setText(ResourceStrings.getString(ResourceStrings.ALL_SCHEMAS));
    allSchemasCheckBox.setMnemonic(ResourceStrings.getString(ResourceStrings.ALL_SCHEMAS_MNEMONIC).charAt(0));
    // Both check boxes start from the persisted property values, so the previous run's choices
    // reappear.
    allSchemasCheckBox.setSelected(allSchemasProperty.getBoolean());

    viewsCheckBox.setText(ResourceStrings.getString(ResourceStrings.VIEWS));
    /**@todo the mnemonic should be V -- need to update all resources! */
    viewsCheckBox.setMnemonic(ResourceStrings.getString(ResourceStrings.VIEWS_MNEMONIC).charAt(0));
    viewsCheckBox.setSelected(viewsProperty.getBoolean());

    optionsPanel.setBorder(BorderFactory.createTitledBorder(
        ResourceStrings.getString(ResourceStrings.SCHEMAS_AND_TABLE_TYPES)));
    optionsPanel.setLayout(new GridBagLayout());
    // The two check boxes sit side by side in one row of the titled options panel, each with equal
    // horizontal weight.
    optionsPanel.add(allSchemasCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));
    optionsPanel.add(viewsCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 0, 0), 0, 0));

    add(connectionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    add(jndiLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(4, 0, 0, 0), 0, 0));

    add(jndiTextField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(1, 0, 0, 0), 0, 0));

    add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  void setConnectionDialog(Dialog owner) {
    connectionPanel.setDialog(owner);
  }

  /**
   * Order matters: the ConnectionPanel saves its own fields into the info first, then the JNDI
   * name and options are written on top.
   */
  public void saveChanges() {

    connectionPanel.saveChanges();

    dataSourceInfo.setJndiName(jndiTextField.getText());
    // Writing the properties is what passes the choices on, because DataSourcePage.checkPage and
    // JdbcProviderWizard.finish read the properties rather than the check boxes.
    allSchemasProperty.setBoolean(allSchemasCheckBox.isSelected());
    DataSourcePanel.viewsProperty.setBoolean(viewsCheckBox.isSelected());

    // load flags: 2 always, plus 4 when views are included
    int loadOnOpenValue = 2;
    // For example, with views selected the value becomes 2 | 4 = 6; without views it stays 2.
    if (DataSourcePanel.viewsProperty.getBoolean()) {
      loadOnOpenValue |= 4;
    }
    ((DatabaseInfo)dataSourceInfo).setLoadOnOpen(loadOnOpenValue);
    ((DatabaseInfo)dataSourceInfo).setDisplayAllSchemas(allSchemasProperty.getBoolean());
  }

  public DataSourceInfo getDataSourceInfo() {
    return dataSourceInfo;
  }

  /**
   * Rebinds the ConnectionPanel to the new info and places the options panel in column 1 of the
   * connection panel's controls area; DataSourcePage calls this with a fresh empty info.
   */
  public void setDatabaseInfo(DataSourceInfo dbInfo) {
    dataSourceInfo = dbInfo;
    connectionPanel.setDatabaseInfo(dataSourceInfo);
    connectionPanel.getControlsPanel().add(optionsPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 4, 0, 0), 0, 0));
    connectionPanel.getUserLabel().setDisplayedMnemonic(
        ResourceStrings.getString(ResourceStrings.CONNECTION_PANEL_USER_NAME_MNEMONIC).charAt(0));
  }

  public JTextField getJndiTextField() {
    return jndiTextField;
  }

  public JTextField getUrlTextField() {
    return connectionPanel.getUrlTextField();
  }

  public JComboBox getDriverComboBox() {
    return connectionPanel.getDriverComboBox();
  }

  /**
   * The components are created here before buildLayout, which configures and places them.
   */
  public DataSourcePanel() {
    connectionPanel = new ConnectionPanel();
    jndiLabel = new JLabel();
    jndiTextField = new JTextField();
    dataSourceInfo = null;
    optionsPanel = new JPanel();
    allSchemasCheckBox = new JCheckBox();
    viewsCheckBox = new JCheckBox();

    try {
      buildLayout();
    }
    catch (Exception ex) {
    }
  }
}
