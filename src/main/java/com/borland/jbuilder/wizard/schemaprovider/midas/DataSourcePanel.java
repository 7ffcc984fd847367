/*
 * Swing panel combining a ConnectionPanel for driver, URL and user settings with a JNDI name field
 * and checkboxes for all schemas and for views. The checkboxes are seeded from, and saved back to,
 * global boolean properties, so their choices carry over to the next use. setDatabaseInfo must run
 * before saveChanges, because saveChanges writes into the DataSourceInfo that setDatabaseInfo
 * supplies. setDatabaseInfo also places the options panel inside the connection panel's controls
 * area.
 */
package com.borland.jbuilder.wizard.schemaprovider.midas;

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
   * Static and package-visible; DataSourcePage reads it when listing tables, so the views choice
   * made in this panel applies there.
   */
  static final GlobalBooleanProperty viewsProperty;
  static final GlobalBooleanProperty allSchemasProperty = new GlobalBooleanProperty("wizards.schemaprovider.database", "allSchemas", false);

  GridBagLayout layout = new GridBagLayout();
  ConnectionPanel connectionPanel = new ConnectionPanel();
  JLabel jndiLabel = new JLabel();
  JTextField jndiTextField = new JTextField();
  DataSourceInfo dataSourceInfo = null;
  JPanel optionsPanel = new JPanel();
  JCheckBox allSchemasCheckBox = new JCheckBox();
  JCheckBox viewsCheckBox = new JCheckBox();

  /**
   * The grid is a single column. The connection panel sits at row 1, the JNDI label at row 2 and
   * its field at row 3. An empty filler at row 4 has vertical weight 1 and takes any extra height,
   * which keeps the content at the top. The options panel is not added here; setDatabaseInfo
   * places it.
   */
  void buildLayout() throws Exception {

    this.setLayout(layout);
    jndiLabel.setLabelFor(jndiTextField);
    jndiLabel.setText(ResourceLookup.getString(7));
    jndiLabel.setDisplayedMnemonic(ResourceLookup.getString(8).charAt(0));

    allSchemasCheckBox.setText(ResourceLookup.getString(0));
    allSchemasCheckBox.setMnemonic(ResourceLookup.getString(1).charAt(0));
    allSchemasCheckBox.setSelected(allSchemasProperty.getBoolean());

    viewsCheckBox.setText(ResourceLookup.getString(16));
    viewsCheckBox.setMnemonic(ResourceLookup.getString(17).charAt(0));
    viewsCheckBox.setSelected(viewsProperty.getBoolean());

    optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceLookup.getString(5)));
    optionsPanel.setLayout(new GridBagLayout());
    // Both checkboxes share one row with equal horizontal weight, so they split the width evenly.
    optionsPanel.add(allSchemasCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 4, 0, 0), 0, 0));
    optionsPanel.add(viewsCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 4, 0, 0), 0, 0));

    this.add(connectionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jndiLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 2, new Insets(4, 0, 0, 0), 0, 0));
    this.add(jndiTextField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 10, 2, new Insets(1,0,0,0), 0, 0));
    this.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
  }

  void setDialog(Dialog d) {
    connectionPanel.setDialog(d);
  }

  public void saveChanges() {
    // The connection panel saves first, so its driver, URL and user values are in the info object
    // before the JNDI name and options are added.
    connectionPanel.saveChanges();

    dataSourceInfo.setJndiName(jndiTextField.getText());

    allSchemasProperty.setBoolean(allSchemasCheckBox.isSelected());
    viewsProperty.setBoolean(viewsCheckBox.isSelected());

    // The load option starts at 2, and the views bit 4 is ORed in when views are chosen. Views
    // selected gives 6; otherwise it stays 2.
    int loadOption = 2;
    if (viewsProperty.getBoolean()) {
      loadOption |= 4;
    }

    ((DatabaseInfo)dataSourceInfo).setLoadOnOpen(loadOption);
    ((DatabaseInfo)dataSourceInfo).setDisplayAllSchemas(allSchemasProperty.getBoolean());
  }

  public DataSourceInfo getDataSourceInfo() {
    return dataSourceInfo;
  }

  public void setDatabaseInfo(DataSourceInfo dataSourceInfo) {
    this.dataSourceInfo = dataSourceInfo;
    connectionPanel.setDatabaseInfo(dataSourceInfo);
    // The options panel goes into column 1 of the connection panel's controls area and fills both
    // directions.
    connectionPanel.getControlsPanel().add(optionsPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 4, 0, 0), 0, 0));
    connectionPanel.getUserLabel().setDisplayedMnemonic(ResourceLookup.getString(15).charAt(0));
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

  static {
    viewsProperty = new GlobalBooleanProperty("wizards.schemaprovider.database", "views", false);
  }

  public DataSourcePanel() {
    try {
      buildLayout();
    }
    catch (Exception ex) {
    }
  }

}
