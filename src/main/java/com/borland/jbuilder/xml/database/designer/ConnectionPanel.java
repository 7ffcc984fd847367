/*
 * Builds a form for choosing a JDBC driver, URL, user name, password and extra connection
 * properties, and for trying a connection with them. The constructor creates most widgets, then
 * initComponents creates the driver combo box, lays out a connection box above a status box, and
 * calls addListeners to wire the controls. Edits to the URL, user and password fields and changes
 * of driver go through updateProperties, which fires property-change events to any registered
 * listeners and resets the status text. Extended properties are kept in a separate Properties
 * field, replaced by the editor dialog or the browse dialog, and shown read-only as their toString
 * text.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jdbcx.common.BrowseUrlDialog;
import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.dialogs.DriverComboBox;
import com.borland.jdbcx.dialogs.EditDatabasePanel;
import com.borland.jdbcx.dialogs.UrlBuilder;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.NarrowTextField;
import com.fourthpass.runtimejb.DriverLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnectionPanel extends JPanel {

  JLabel statusLabel;
  JButton testButton;
  JButton browseButton;
  JPanel statusPanel;
  JButton extendedPropertiesButton;
  JTextField extendedPropertiesField;
  JLabel extendedPropertiesLabel;
  JPasswordField passwordField;
  JLabel passwordLabel;
  JTextField userNameField;
  JLabel userNameLabel;
  JTextField urlField;
  JButton urlBrowseButton;
  JLabel urlLabel;
  private DriverComboBox driverComboBox;
  JLabel driverLabel;
  JPanel connectionPanel;

  /**
   * Extra connection properties, possibly null; when non-empty, testConnection uses them instead
   * of the user name and password fields.
   */
  private Properties extendedProperties;

  /**
   * Driver seen by the previous updateSampleUrl call; it starts as "", so the first call only
   * fills a blank URL field and never overwrites a URL already present.
   */
  private String lastDriver;

  /**
   * Status text that updateProperties puts back after every edit, clearing the result of the last
   * connection test.
   */
  static String defaultStatus = Messages.getMessage(59);

  /**
   * Put in front of each registry sample URL, so a sample body "x" for the chosen driver fills the
   * field with "jdbc:x".
   */
  static String URL_PREFIX = "jdbc:";
  /**
   * Created on the first addPropertyChangeListener call and null until then, so every fire site
   * checks it first.
   */
  private PropertyChangeSupport changeSupport = null;

  /**
   * Switches the browse button and the driver, URL, user, password and extended-property controls
   * together; the test button, the URL builder button and the extended-properties text field keep
   * their current state.
   */
  public void setConnectionParamsEnabled(boolean enabled) {

    browseButton.setEnabled(enabled);

    driverLabel.setEnabled(enabled);
    driverComboBox.setEnabled(enabled);

    urlLabel.setEnabled(enabled);
    urlField.setEnabled(enabled);

    userNameLabel.setEnabled(enabled);
    userNameField.setEnabled(enabled);

    passwordLabel.setEnabled(enabled);
    passwordField.setEnabled(enabled);

    extendedPropertiesLabel.setEnabled(enabled);
    extendedPropertiesButton.setEnabled(enabled);

  }

  /**
   * Both the URL and the user name must hold non-blank text. A field of spaces only counts as
   * empty. (This overrides Component.isValid, which JComponent's constructor calls before the
   * fields are made.)
   */
  public boolean isValid() {
    return urlField != null && urlField.getText().trim().length() > 0 &&
        userNameField.getText().trim().length() > 0;
  }

  public JTextField getUrlTextField() {
    return urlField;
  }

  /**
   * Selects the given driver in the driverComboBox.
   */
  public void setDriver(String driver) {
    // Null or blank names are ignored. Items are compared by exact toString equality and the first
    // match is selected; a name matching no item leaves the selection as it was, and the name is
    // appended to the list only when the search throws.
    if (driver != null && driver.trim().length() > 0) {
      try {
        for (int i = 0; i < driverComboBox.getItemCount(); i++) {
          if (driverComboBox.getItemAt(i).toString().equals(driver)) {
            ( (JComboBox)driverComboBox).setSelectedIndex(i);
            return;
          }
        }
      }
      catch (Exception e) {
        driverComboBox.addItem(driver);
      }
    }
  }
  /**
   * Returns the driver selected in the driverComboBox.
   */
  public String getDriver() {
    // Relies on an item being selected, since the result of getSelectedItem is used without a
    // check.
    return driverComboBox.getSelectedItem().toString();
  }

  public void setExtendedProperties(Properties properties) {
    // The given reference is stored as is, so after setExtendedProperties(null) the getter returns
    // null; only the displayed text is built from an empty set, which shows as "{}".
    this.extendedProperties = properties;
    if (properties == null)
      properties = new Properties();
    extendedPropertiesField.setText(properties.toString());
  }

  public Properties getExtendedProperties() {
    return extendedProperties;
  }

  /**
   * Sets the text of the passwordField.
   */
  public void setPassword(String password) {
    passwordField.setText(password);
  }

  /**
   * Returns the text of the passwordField.
   * @return String
   */
  public String getPassword() {
    // Builds a new String from the field's character array on each call.
    return new String(passwordField.getPassword());
  }

  public void setUrl(String url) {
    urlField.setText(url);
  }

  /**
   * Returns the text of the urlField.
   * @return String
   */
  public String getUrl() {
    return urlField.getText();
  }

  /**
   * set the username.
   */
  public void setUserName(String userName) {
    userNameField.setText(userName);
  }

  /**
   * Returns the user name
   * @return String
   */
  public String getUserName() {
    return userNameField.getText();
  }

  /**
   * Runs on every driver change and once at the end of addListeners. The URL builder button is
   * enabled only when EditDatabasePanel's driver tools map holds a UrlBuilder for this driver. The
   * sample replaces the field text when the driver differs from a non-empty lastDriver, or when
   * the field is blank, so switching drivers overwrites a typed URL while the first call fills
   * only an empty field.
   */
  void updateSampleUrl() {
    String driver = getDriver();

    UrlBuilder urlBuilder = (UrlBuilder) EditDatabasePanel.getDriverTools().get(driver);
    urlBrowseButton.setEnabled(urlBuilder != null);

    String url = null;
    if ( (lastDriver.length() > 0 && !lastDriver.equals(driver)) || urlField.getText().trim().length() == 0) {
      // Each row pairs a driver class name in column 0 with a URL body in column 1; the first row
      // naming this driver wins, and with no match the field is left unchanged.
      String[][] samples = DatabaseRegistry.getDriverSampleUrls();
      String tempUrl = URL_PREFIX;
      for (int i = 0; i < samples.length; i++) {
        if (samples[i][0].equals(driver)) {
          url = samples[i][1];
          break;
        }
      }
      if (url != null) {
        tempUrl += url;
        urlField.setText(tempUrl);
      }
    }
    // Recorded even when no sample was found, so the next call compares against this driver.
    lastDriver = driver;
  }

  private void editUrl() {
    // The current driver and URL are handed to the builder with this panel as owner; a null result
    // leaves the field untouched.
    String newUrl = EditDatabasePanel.invokeUrlBuilder(getDriver(), urlField.getText(), this);
    if (newUrl != null)
      urlField.setText(newUrl);
  }

  /**
   * Loads the chosen driver, then connects with the first option that applies: non-empty
   * extendedProperties alone, with the user and password fields ignored; else the user name with
   * the password; else the URL only. Any exception from loading or connecting shows a failure
   * message instead of the test result.
   */
  private void testConnection() {
    try {
      DriverLoader.loadDriver( ( (JComboBox)driverComboBox).getSelectedItem().toString());
      Connection conn;

      // If our Properties is not null and there are some entries in it then
      // use this to connect.
      if (extendedProperties != null && extendedProperties.size() > 0) {
        conn = DriverManager.getConnection(urlField.getText(), extendedProperties);
      }
      else {
        // else use the user name and password if available, else
        // just attempt to connect via URL only.
        if (userNameField.getText().length() > 0)
          conn = DriverManager.getConnection(urlField.getText(), userNameField.getText(),
                                             new String(passwordField.getPassword()));
        else
          conn = DriverManager.getConnection(urlField.getText());
      }

      if (conn == null || conn.isClosed())
        statusLabel.setText(Messages.getMessage(61));
      else
        statusLabel.setText(Messages.getMessage(61));
      // The connection is opened only for the test, so it is closed straight away.
      if (conn != null) {
        try {
          conn.close();
        }
        catch (Exception closeExc) {
          // The test result already shown stays as it is.
        }
      }
    }
    catch (Exception exc) {
      statusLabel.setText(Messages.getMessage(60));
    }
  }

  /**
   * Climbs the parent chain to the nearest Dialog to own the browse dialog, so the panel must sit
   * inside a Dialog when the button is pressed. If a database is picked, its driver, URL, user,
   * password and extended properties are copied into the form.
   */
  private void browseDatabase() {

    Component parent = getParent();
    while (!(parent instanceof Dialog)) {
      parent = parent.getParent();
    }
    BrowseUrlDialog dlg = new BrowseUrlDialog( (Dialog)parent);
    dlg.show();

    DatabaseInfo selectedInfo = dlg.getSelectedDatabaseInfo();

    if (selectedInfo != null) {
      // The driver goes in first because its action handler can write a sample URL into urlField;
      // the URL set on the next line then replaces that sample.
      driverComboBox.setSelectedItem(selectedInfo.getDriver());
      urlField.setText(selectedInfo.getURL());
      // Each setText here fires document events, so listeners receive url, userName and password
      // changes one at a time.
      userNameField.setText(selectedInfo.getUserName());
      passwordField.setText(selectedInfo.getPassword());
      // Unlike the editor dialog, this path fires no "extendedProperties" event.
      extendedProperties = selectedInfo.getExtendedProperties();
      extendedPropertiesField.setText(extendedProperties.toString());
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

  /**
   * The support object takes this panel as the event source.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Opens a dialog holding a MapPropertyEditorPanel seeded from extendedProperties. OK replaces
   * the stored Properties with the panel's data, refreshes the text field, closes the dialog and
   * fires "extendedProperties"; Cancel only closes, so the earlier properties remain.
   */
  private void editExtendedProperties() {
    final MapPropertyEditorPanel panel = new MapPropertyEditorPanel();
    final DefaultDialog dialog = new DefaultDialog(this,
                                                   Messages.getMessage(67), true, true);

    ButtonStrip buttonStrip = new ButtonStrip();

    JButton button = buttonStrip.createOkButton(true);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        extendedProperties = panel.getDataAsProperties();
        extendedPropertiesField.setText(extendedProperties.toString());
        dialog.setVisible(false);
        dialog.dispose();
        // An old value of null makes PropertyChangeSupport fire even when the new set equals the
        // previous one.
        if (changeSupport != null)
          changeSupport.firePropertyChange("extendedProperties", null, extendedProperties);
      }
    });
    button = buttonStrip.createCancelButton(true);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
      }
    });

    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(buttonStrip, BorderLayout.SOUTH);
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    panel.setData(extendedProperties);
    dialog.pack();
    dialog.setVisible(true);
  }

  /**
   * The component names the control that changed. Tracing the branches: driverComboBox fires
   * "driver", urlField fires "url", userNameField fires "userName", passwordField fires
   * "password", and null fires both "driver" and "url". Each event carries a null old value, so it
   * is always delivered. The status text is reset whether or not any listener is registered.
   */
  public void updateProperties(Object component) {
    if (changeSupport != null) {
      if (component == null || component == driverComboBox) {
        changeSupport.firePropertyChange("driver", null,
                                         driverComboBox.getSelectedItem().toString());
      }
      if (component != null && component != urlField) {
        if (component != null && component != userNameField) {
          if (component == null || component == passwordField) {
            changeSupport.firePropertyChange("password", null,
                                             new String(passwordField.getPassword()));
          }
        }
        else {
          changeSupport.firePropertyChange("userName", null, userNameField.getText());
        }
      }
      else {
        changeSupport.firePropertyChange("url", null, urlField.getText());
      }
    }
    statusLabel.setText(defaultStatus);
  }

  /**
   * Inserts, removes and attribute changes on the field's document all report this field to
   * updateProperties; replacing non-empty text with setText produces a remove and then an insert,
   * so two events follow.
   */
  private void addTextListener(final JTextField field) {
    field.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        updateProperties(field);
      }

      public void removeUpdate(DocumentEvent e) {
        updateProperties(field);
      }

      public void insertUpdate(DocumentEvent e) {
        updateProperties(field);
      }
    });
  }

  /**
   * The driver listener runs updateSampleUrl before updateProperties, so any sample URL written
   * into urlField is reported before the driver change.
   */
  private void addListeners() {

    driverComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateSampleUrl();
        updateProperties(driverComboBox);
      }
    });

    addTextListener(urlField);
    addTextListener(userNameField);
    addTextListener(passwordField);

    extendedPropertiesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editExtendedProperties();
      }
    });

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseDatabase();
      }
    });

    testButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        testConnection();
      }
    });

    urlBrowseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editUrl();
      }
    });

    // Fills a blank URL with the sample for the driver selected at start-up and sets lastDriver;
    // no listener can be registered yet at this point.
    updateSampleUrl();
  }

  /**
   * driverComboBox is created here rather than in the constructor, so this must run before
   * anything touches it. Each mnemonic is the first character of its message text. Any exception
   * thrown here reaches the constructor, which prints it and leaves the panel as far as it got.
   */
  private void initComponents() throws Exception {

    driverComboBox = new DriverComboBox();
    driverComboBox.setMaximumRowCount(5);
    ( (JComboBox)driverComboBox).setLightWeightPopupEnabled(true);

    statusLabel.setText(defaultStatus);
    extendedPropertiesField.setEditable(false);

    driverLabel.setDisplayedMnemonic(Messages.getMessage(23).charAt(0));
    driverLabel.setLabelFor(driverComboBox);

    urlLabel.setDisplayedMnemonic(Messages.getMessage(74).charAt(0));
    urlLabel.setLabelFor(urlField);

    userNameLabel.setDisplayedMnemonic(Messages.getMessage(76).charAt(0));
    userNameLabel.setLabelFor(userNameField);

    passwordLabel.setDisplayedMnemonic(Messages.getMessage(50).charAt(0));
    passwordLabel.setLabelFor(passwordField);

    extendedPropertiesLabel.setDisplayedMnemonic(Messages.getMessage(6).charAt(0));
    extendedPropertiesLabel.setLabelFor(extendedPropertiesField);

    browseButton.setMnemonic(Messages.getMessage(11).charAt(0));
    testButton.setMnemonic(Messages.getMessage(65).charAt(0));

    // The panel stacks two titled boxes: connection settings on top, test button and status below.
    this.setLayout(new GridBagLayout());

    connectionPanel.setLayout(new GridBagLayout());
    connectionPanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(Messages.getMessage(15)),
           BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    // Connection box rows: 0 browse button, 1 driver, 2 URL with the builder button in column 2, 3
    // user name, 4 password, 5 extended properties with the edit button in column 2; column 1
    // takes the spare width.
    connectionPanel.add(browseButton, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                             new Insets(2, 2, 12, 2), 0, 0));
    connectionPanel.add(driverLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                            new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(driverComboBox, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                              new Insets(2, 2, 2, 2), 0, 0));

    connectionPanel.add(urlLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(urlField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(urlBrowseButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(userNameLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                              new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(userNameField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                              new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(passwordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                              new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(passwordField, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                              new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(extendedPropertiesLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(extendedPropertiesField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    connectionPanel.add(extendedPropertiesButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));

    statusPanel.setLayout(new GridBagLayout());
    statusPanel.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(Messages.getMessage(16)),
           BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    // The test button and the status line share one row, each with weightx 1.0, so spare width is
    // split between them.
    statusPanel.add(testButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 0, 0), 0, 0));
    statusPanel.add(statusLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(4, 0, 0, 0), 0, 0));

    // Both boxes have weighty 0 and a north anchor, so spare height collects below them.
    this.add(connectionPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                     new Insets(4, 4, 4, 4), 0, 0));
    this.add(statusPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 4, 4, 4), 0, 0));

    addListeners();

  }

  /**
   * lastDriver must be "" before initComponents, because updateSampleUrl calls lastDriver.length()
   * during addListeners.
   */
  public ConnectionPanel() {
    lastDriver = "";
    connectionPanel = new JPanel();
    driverLabel = new JLabel(Messages.getMessage(22));
    driverComboBox = null;
    urlLabel = new JLabel(Messages.getMessage(73));
    urlBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    urlField = new NarrowTextField();
    userNameLabel = new JLabel(Messages.getMessage(75));
    userNameField = new JTextField();
    passwordLabel = new JLabel(Messages.getMessage(49));
    passwordField = new JPasswordField();
    extendedPropertiesLabel = new JLabel(Messages.getMessage(27));
    extendedPropertiesField = new JTextField();
    extendedPropertiesButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    statusPanel = new JPanel();
    browseButton = new JButton(Messages.getMessage(10));
    testButton = new JButton(Messages.getMessage(63));
    statusLabel = new JLabel();
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
