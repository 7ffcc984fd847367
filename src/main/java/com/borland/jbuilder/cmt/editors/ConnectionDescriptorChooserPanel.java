package com.borland.jbuilder.cmt.editors;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel for editing a ConnectionDescriptor: a "General" tab with URL, driver, user name,
 * password and the two options (DatabaseConnectionPanel), and an "Extended Properties" tab
 * (DatabasePropsPanel). The sub-panels write the field values below directly and call
 * markChanged; getConnectionDescriptorValue builds the descriptor from them.
 */
public class ConnectionDescriptorChooserPanel extends JPanel {

  CmtPropertyState propertyState;

  /** the descriptor last built by getConnectionDescriptorValue or set by setConnectionDescriptorValue */
  ConnectionDescriptor connectionDescriptor;

  /** a scratch Database for "Test connection", so the designed one keeps its own connection */
  Database database = new Database();

  String url;

  String driver;

  String userName;

  String password;

  /** the "Prompt user password" option */
  boolean optionSelected;

  /**
   * True once a field has changed since the last setConnectionDescriptorValue.
   */
  boolean changed;

  DatabaseConnectionPanel connectionPanel;

  DatabasePropsPanel propsPanel;

  JTabbedPane tabbedPane = new JTabbedPane();

  public ConnectionDescriptorChooserPanel() {
    connectionPanel = new DatabaseConnectionPanel(this);
    propsPanel = new DatabasePropsPanel(this);
    setLayout(new BorderLayout());
    tabbedPane.add(connectionPanel, EditorMessages.get(43));
    tabbedPane.add(propsPanel, EditorMessages.get(147));
    add(tabbedPane, BorderLayout.CENTER);
  }

  public void setPropertyState(CmtPropertyState state) {
    this.propertyState = state;
  }

  /** Hook called with the new descriptor whenever the user changes a field. */
  protected void ConnectionDescriptorChanged(ConnectionDescriptor cd) {
    changed = true;
  }

  public boolean isChanged() {
    return changed;
  }

  /**
   * With fireChange the descriptor is rebuilt from the fields and passed to the hook. The changed
   * flag is set either way.
   */
  protected void markChanged(boolean fireChange) {
    if (fireChange)
      ConnectionDescriptorChanged(getConnectionDescriptorValue());
    changed = true;
  }

  /**
   * Builds a new descriptor from the fields. The extended properties are taken only while "Use
   * extended properties" is ticked.
   */
  public ConnectionDescriptor getConnectionDescriptorValue() {
    Properties properties = null;
    if (connectionPanel.promptPasswordCheckBox.isSelected()) {
      properties = propsPanel.getProperties();
      // An empty property set is passed as null, so the descriptor carries no extended properties.
      if (properties != null && properties.size() == 0)
        properties = null;
    }
    connectionDescriptor = new ConnectionDescriptor(url, userName, password, optionSelected, driver, properties);
    return connectionDescriptor;
  }

  /** Shows a descriptor in the fields; loading it does not count as a change. */
  public void setConnectionDescriptorValue(ConnectionDescriptor cd) {
    // A null descriptor is shown as an empty one, so the getters below always have something to
    // return.
    if (cd == null)
      cd = new ConnectionDescriptor("", "", "", false, "");
    connectionDescriptor = cd;
    connectionPanel.setUrl(cd.getConnectionURL());
    connectionPanel.setUserName(cd.getUserName());
    connectionPanel.setPassword(cd.getPassword());
    connectionPanel.setOptionSelected(cd.isPromptPassword());
    // A descriptor without a driver leaves the driver field as it was.
    if (cd.getDriver() != null)
      connectionPanel.setDriver(cd.getDriver());
    propsPanel.applyProperties(cd.getProperties());
    propsPanel.refreshEnabled();
    connectionPanel.updateTestButtonState();
    // the loads above went through the fields and their listeners
    url = cd.getConnectionURL();
    userName = cd.getUserName();
    password = cd.getPassword();
    optionSelected = cd.isPromptPassword();
    if (cd.getDriver() != null)
      driver = cd.getDriver();
    connectionDescriptor = cd;
    // This is cleared last, after the loads, because the field listeners may have marked a change
    // while the values were shown.
    changed = false;
  }
}
