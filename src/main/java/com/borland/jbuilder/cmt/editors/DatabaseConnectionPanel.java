/*
 * Edits a database connection for a property editor: an EditDatabasePanel supplies the URL and
 * driver, and this panel adds user name, password, two checkboxes, a Test button and a Browse
 * button, copying every edit into fields of the owning ConnectionDescriptorChooserPanel and
 * marking it changed. Document events from the three text fields and action events from the driver
 * combo all lead to syncAllFields, which rereads every control, not just the one edited. Test
 * opens and closes the chooser's Database with its connection descriptor and, on success, adds
 * that connection to the DatabaseRegistry; Browse copies a registered database into the
 * descriptor. buildUi attaches the listeners at the end of construction and removeNotify detaches
 * them.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.jdbcx.common.BrowseUrlDialog;
import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.dialogs.EditDatabasePanel;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class shows a panel for choosing or editing a connection URL and driver.
 */
class DatabaseConnectionPanel extends JPanel implements DocumentListener, ItemListener, ActionListener
{
  static String DESCRIPTOR_TYPE = "ConnectionDesc";

  /**
   * Owner of the edited values; its url, userName, password, driver and optionSelected fields are
   * written by the set and read methods below.
   */
  ConnectionDescriptorChooserPanel chooserPanel;
  /**
   * Reentrancy guard used only by actionPerformed: an action event that arrives while another is
   * being handled is dropped.
   */
  boolean updating;

  BorderLayout borderLayout = new BorderLayout();

  /**
   * Registry snapshot taken in buildUi; only its length is used, to enable Browse when at least
   * one database is registered.
   */
  DatabaseInfo[] databases;
  JButton browseButton = new JButton();
  Database database = new Database();
  JTextField userNameField = new JTextField();
  JPasswordField passwordField = new JPasswordField();
  GridBagLayout spareLayout = new GridBagLayout();
  GridBagLayout urlPanelLayout = new GridBagLayout();
  JCheckBox optionCheckBox = new JCheckBox();
  JPanel mainPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JPanel urlPanel = new JPanel();
  JButton testButton = new JButton();
  JLabel statusLabel = new JLabel();
  GridBagLayout buttonLayout = new GridBagLayout();
  JCheckBox promptPasswordCheckBox = new JCheckBox();
  JLabel userNameLabel = new JLabel();
  JLabel passwordLabel = new JLabel();
  /**
   * Supplies the URL text field and driver combo; buildUi also places the user name, password and
   * checkbox controls into this panel's own grid.
   */
  EditDatabasePanel databasePanel;

  DatabaseConnectionPanel(ConnectionDescriptorChooserPanel chooserPanel)
  {
    this.chooserPanel = chooserPanel;
    // Any Exception or Error from buildUi is caught and dropped, so the constructor returns even
    // when some controls or listeners were not set up.
    try
    {
      buildUi();
    }
    catch (Exception ex)
    {
    }
    catch (Throwable thr)
    {
    }

  }

  /**
   * Gives a display name for comp: the name and toString of the first subcomponent of the edited
   * outer component whose live instance is comp by identity, skipping the one named "this";
   * otherwise comp.toString(), or "null" for null. Example: an instance held by a subcomponent
   * named db1 yields "db1 [" followed by that subcomponent's text and "]".
   */
  String describeComponent(Object comp)
  {
    if (comp == null)
      return "null";
    // With no property state there are no subcomponents to search, so the plain toString is used.
    if (chooserPanel.propertyState != null)
    {
      CmtSubcomponent subs[] = chooserPanel.propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
      for (int i = 0; i < subs.length; i++)
      {
        if (subs[i].getName().equals("this"))
          continue;
        if (subs[i].getLiveInstance() == comp)
        {
          return subs[i].getName() + " [" + subs[i] + "]";
        }
      }
    }
    return comp.toString();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (updating)
    {
      return;
    }
    updating = true;
    // A driver choice rereads all controls; updating is cleared here, and the Test and Browse
    // checks below don't match this source.
    if (this.databasePanel.getDriverComboBox() == e.getSource())
    {
      syncAllFields(true);
      updating = false;
    }
    if (testButton == e.getSource())
    {
      try
      {
        // Only a successful test adds the descriptor's URL, driver, user name and properties to
        // the registry; any Exception or Error from building or adding that entry is dropped.
        if (testConnection())
        {
          ConnectionDescriptor cd = chooserPanel.connectionDescriptor;
          DatabaseInfo dbi = new DatabaseInfo(cd.getConnectionURL(), cd.getDriver(), cd.getUserName(), cd.getProperties());
          DatabaseRegistry.addDatabase(dbi);
        }
      }
      catch (Exception x)
      {} // ignore
      catch (Error err)
      {}
      // Clears the guard before the early return, because the reset at the end of the method is
      // skipped.
      updating = false;
      return;
    }
    else if (browseButton == e.getSource())
    {
      Browser.getActiveBrowser();
      Container cont = chooserPanel.getParent();
      // Walks up to the nearest enclosing Dialog to own the browse dialog; the chooser must sit
      // inside one, since the loop has no stop at the top of the hierarchy.
      while (! (cont instanceof Dialog))
        cont = cont.getParent();
      BrowseUrlDialog dlg = new BrowseUrlDialog((Dialog)cont);
      ConnectionDescriptor cd = chooserPanel.getConnectionDescriptorValue();
      dlg.show();
      DatabaseInfo selected = dlg.getSelectedDatabaseInfo();
      // A null selection leaves the descriptor and the controls untouched.
      if (selected != null)
      {
        cd.setConnectionURL(selected.getURL());
        cd.setUserName(selected.getUserName());
        cd.setDriver(selected.getDriver());
        cd.setProperties(selected.getExtendedProperties());
        // Pushes the updated descriptor back to the chooser so its values reach the controls, then
        // flags the edit.
        chooserPanel.setConnectionDescriptorValue(chooserPanel.connectionDescriptor);
        chooserPanel.markChanged(true);

        // Focus goes to the next credential to fill: the password when the chosen database brought
        // a non-empty user name, otherwise the user name field.
        if ((chooserPanel.connectionDescriptor.getUserName() != null)
            && (chooserPanel.connectionDescriptor.getUserName().length() != 0))
        {
          passwordField.requestFocus();
        }
        else
        {
          userNameField.requestFocus();
        }
      }
    }
    updating = false;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Item events fire on both selection and deselection, so every toggle of the option box
    // rereads it; a toggle of the prompt-password box only flags the chooser as changed.
    if (e.getSource() == optionCheckBox)
    {
      readOptionSelected(true);
    }
    else
    if (e.getSource() == promptPasswordCheckBox)
    {
      chooserPanel.markChanged(true);
    }
  }

  public void itemDeselected(ItemEvent e)
  {
  }

  /**
   * Not an ItemListener method; Swing delivers item events to itemStateChanged, so this runs only
   * when called directly, with the same effect.
   */
  public void itemSelected(ItemEvent e)
  {
    if (e.getSource() == optionCheckBox)
    {
      readOptionSelected(true);
    }
    else
    if (e.getSource() == promptPasswordCheckBox)
    {
      chooserPanel.markChanged(true);
    }
  }

  public void changedUpdate(DocumentEvent event)
  {
    syncAllFields(true);
  }

  public void removeUpdate(DocumentEvent event)
  {
    syncAllFields(true);
  }

  public void insertUpdate(DocumentEvent event)
  {
    syncAllFields(true);
  }

  /**
   * Returns true only when the chooser's Database opens with the current connection descriptor,
   * and false without trying when the chooser has no Database. Password prompting is switched off
   * for the attempt and the earlier setting is put back afterwards, after a caught Exception as
   * well as after success.
   */
  boolean testConnection()
  {
    boolean result = false;

    if (chooserPanel.database == null)
    {
      return false;
    }

    //Temporarily disable prompt for password:
    chooserPanel.getConnectionDescriptorValue();
    ConnectionDescriptor conDesc = chooserPanel.connectionDescriptor;
    boolean oldState = conDesc.isPromptPassword();
    conDesc.setPromptPassword(false);
    try
    {
      statusLabel.setText(EditorMessages.get(42));
      // Closing first applies the descriptor to a closed Database; the connection is closed again
      // right after opening, so a successful test leaves nothing open.
      chooserPanel.database.closeConnection();
      chooserPanel.database.setConnection(chooserPanel.connectionDescriptor);
      chooserPanel.database.openConnection();
      chooserPanel.database.closeConnection();
      statusLabel.setText(EditorMessages.get(195));
      result = true;
    }
    catch (Exception t)
    {
      // On failure the status label shows the failure message, the exception is reported through
      // ExceptionDialog and focus returns to this panel; result stays false.
      statusLabel.setText(EditorMessages.get(191));
      ExceptionDialog.handleException(null, this, t, true);
      requestFocus();
    }

    //reset to the previous state:
    conDesc.setPromptPassword(oldState);

    return result;
  }

  /**
   * Copies every control into the chooser in a fixed order: URL, user name, password, option,
   * driver. With notifyListeners false the option value is not copied at all, because
   * readOptionSelected stores it only when notifying.
   */
  void syncAllFields(boolean notifyListeners)
  {
    readUrl(notifyListeners);
    readUserName(notifyListeners);
    readPassword(notifyListeners);
    readOptionSelected(notifyListeners);
    readDriver(notifyListeners);
  }

  /**
   *@param  driver  The new driver value
   */
  void setDriver(String driver)
  {
    // Stored before the combo is updated; selecting the item can fire actionPerformed, which
    // rereads all controls unless updating is already set.
    chooserPanel.driver = driver;
    databasePanel.getDriverComboBox().setSelectedItem(driver);
  }

  void readDriver(boolean notifyListeners)
  {
    // The combo's selected item must be non-null; its toString becomes the stored driver name.
    Object o = databasePanel.getDriverComboBox().getSelectedItem();
    String drv = o.toString();
    
    if (drv == null)
    {
      return;
    }
    String oldDriver = chooserPanel.driver;
    chooserPanel.driver = drv;
    if (notifyListeners && (oldDriver != chooserPanel.driver))
    {
      chooserPanel.markChanged(true);
    }

  }

  /**
   *@param  option  The new optionSelected value
   */
  void setOptionSelected(boolean option)
  {
    // Stored before the box changes, so the item event from setSelected finds the box equal to
    // chooserPanel.optionSelected and flags nothing. Example: stored false,
    // setOptionSelected(true) stores true, the event reads true, true equals true, no markChanged.
    chooserPanel.optionSelected = option;
    optionCheckBox.setSelected(option);
  }

  void readOptionSelected(boolean notifyListeners)
  {
    boolean newval = optionCheckBox.isSelected();
    // Unlike the other read methods, nothing is stored unless notifyListeners is true and the
    // value differs from the stored one.
    if (notifyListeners && newval != chooserPanel.optionSelected)
    {
      chooserPanel.optionSelected = newval;
      chooserPanel.markChanged(true);
    }
  }

  /**
   *@param  password  The new password value
   */
  void setPassword(String password)
  {
    // Setting the field text fires document events, which run syncAllFields(true) and copy every
    // control back into the chooser; setUserName and setUrl behave the same way.
    chooserPanel.password = password;
    passwordField.setText(password);
  }

  void readPassword(boolean notifyListeners)
  {
    // getPassword returns a char array, turned into a String to store in the chooser.
    String password = new String(passwordField.getPassword());
    if (password == null)
    {
      return;
    }
    String oldPassword = chooserPanel.password;
    chooserPanel.password = password;

    if (notifyListeners && (oldPassword != chooserPanel.password))
    {
      chooserPanel.markChanged(true);
      // User name, password and URL edits also refresh the Test button through the chooser's
      // connectionPanel.
      chooserPanel.connectionPanel.updateTestButtonState();
    }
  }

  /**
   *@param  userName  The new userName value
   */
  void setUserName(String userName)
  {
    chooserPanel.userName = userName;
    userNameField.setText(userName);
  }

  void readUserName(boolean notifyListeners)
  {
    String uname = userNameField.getText();
    if (uname == null)
    {
      return;
    }
    String oldname = chooserPanel.userName;
    chooserPanel.userName = uname;
    if (notifyListeners && (oldname != chooserPanel.userName))
    {
      chooserPanel.markChanged(true);
      chooserPanel.connectionPanel.updateTestButtonState();
    }
  }

  /**
   *@param  url  The new url value
   */
  void setUrl(String url)
  {
    chooserPanel.url = url;
    databasePanel.getUrlTextField().setText(url);
  }

  void readUrl(boolean notifyListeners)
  {
    String url = databasePanel.getUrlTextField().getText();
    if (url == null)
    {
      return;
    }
    String oldUrl = chooserPanel.url;
    chooserPanel.url = url;
    if (notifyListeners && (oldUrl != chooserPanel.url))
    {
      chooserPanel.markChanged(true);
      chooserPanel.connectionPanel.updateTestButtonState();
    }
  }

  /**
   *@return    The minimumSize value
   */
  public Dimension getMinimumSize()
  {
    return super.getMinimumSize();
  }

  /**
   *@return    The preferredSize value
   */
  public Dimension getPreferredSize()
  {
    return super.getPreferredSize();
  }

  // The test button is only usable once a URL has been entered
  void updateTestButtonState()
  {
    // Reads the chooser's stored url, so it reflects the field only after readUrl has copied it.
    // Example: null or an empty URL disables Test, a one-character URL enables it.
    boolean hasUrl = chooserPanel.url != null && chooserPanel.url.length() > 0;
    testButton.setEnabled(hasUrl);
  }

  public void removeNotify()
  {
    // After the peer is released, all children are removed and every listener added in buildUi is
    // detached, so the panel stops writing into the chooser; adding it again would show an empty
    // panel.
    super.removeNotify();
    removeAll();
    databasePanel.getUrlTextField().getDocument().removeDocumentListener(this);
    userNameField.getDocument().removeDocumentListener(this);
    testButton.removeActionListener(this);
    browseButton.removeActionListener(this);
    passwordField.getDocument().removeDocumentListener(this);
    databasePanel.getDriverComboBox().removeActionListener(this);
    optionCheckBox.removeItemListener(this);
    promptPasswordCheckBox.removeItemListener(this);
  }


  private void buildUi() throws Exception
  {
    // Show default database
    DatabaseInfo dbi = DatabaseInfo.getSampleDatabaseInfo();
    // The URL and driver controls start from the sample database info, not from the chooser's
    // values.
    databasePanel = new EditDatabasePanel(dbi, false);
    databasePanel.setFrame(Browser.getActiveBrowser());
    databases = DatabaseRegistry.getDatabases();

// ===>   DatabaseConnectionPanel.this
    setLayout(borderLayout);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 8, 4));

// ===>   buttonPanel
    buttonPanel.setLayout(buttonLayout);
    CompoundBorder cb = BorderFactory.createCompoundBorder(
                            new TitledBorder(EditorMessages.get(192)),
                            BorderFactory.createEmptyBorder(4, 4, 4, 4)
                        );
    buttonPanel.setBorder(cb);

    // ===>   urlPanel
    urlPanel.setLayout(urlPanelLayout);
    cb = BorderFactory.createCompoundBorder(
                             new TitledBorder(EditorMessages.get(53)),
                             BorderFactory.createEmptyBorder(4, 4, 4, 4)
                         );
    urlPanel.setBorder(cb);

    // ===>   browseButton
    browseButton.setText(EditorMessages.get(31));
    // Each mnemonic is the first character of its message string, so these strings must be
    // non-empty.
    browseButton.setMnemonic(EditorMessages.get(32).charAt(0));

    // ===>   userNameLabel
    userNameLabel.setText(EditorMessages.get(213));
    userNameLabel.setDisplayedMnemonic(EditorMessages.get(214).charAt(0));
    userNameLabel.setLabelFor(userNameField);

    // ===>   passwordLabel
    passwordLabel.setText(EditorMessages.get(138));
    passwordLabel.setDisplayedMnemonic(EditorMessages.get(139).charAt(0));
    passwordLabel.setLabelFor(passwordField);

    // ===>   userNameField
    userNameField.setNextFocusableComponent(passwordField);

    // ===>   passwordField
    passwordField.setNextFocusableComponent(promptPasswordCheckBox);

    // ===>   promptPasswordCheckBox
    promptPasswordCheckBox.setNextFocusableComponent(optionCheckBox);

    // ===>   optionCheckBox
    optionCheckBox.setNextFocusableComponent(testButton);
    // With the calls above, keyboard focus runs from user name to password, the prompt-password
    // box, the option box and then the Test button.
    optionCheckBox.setText(EditorMessages.get(215));
    optionCheckBox.setMnemonic(EditorMessages.get(216).charAt(0));

    // ===>   testButton
    testButton.setText(EditorMessages.get(187));
    testButton.setMnemonic(EditorMessages.get(188).charAt(0));

    // ===>   promptPasswordCheckBox
    promptPasswordCheckBox.setText(EditorMessages.get(217));
    promptPasswordCheckBox.setMnemonic(EditorMessages.get(218).charAt(0));


// ===>   self
    mainPanel.setLayout(new GridBagLayout());
    this.add(mainPanel, BorderLayout.CENTER);

// ===>   buttonPanel (contd)
    buttonPanel.add(
        testButton,
        new GridBagConstraints(
            0, 0, 1, 1,
            1, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0),
            0, 0
        )
    );
    // The status label sits beside the Test button; both have weightx 1, so they share extra
    // width.
    buttonPanel.add(
        statusLabel,
        new GridBagConstraints(
            1, 0, 1, 1,
            1, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(4, 0, 0, 0),
            0, 0
        )
    );

// ===>   urlPanel (contd)
    urlPanel.add(
        browseButton,
        new GridBagConstraints(
            0, 0, 1, 1,
            0, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0),
            0, 0
        )
    );
    // databasePanel spans two columns and stretches horizontally; the credential controls below go
    // into its grid at rows 5 to 8, labels and fields in column 0, and the checkboxes in column 1
    // beside the user name and password fields.
    urlPanel.add(
        databasePanel,
        new GridBagConstraints(
            0, 1, 2, 1,
            1, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0, 0
        )
    );

// ===>   databasePanel (contd)
    databasePanel.add(
        userNameLabel,
        new GridBagConstraints(
            0, 5, 1, 1,
            0, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(4, 0, 0, 0),
            0, 0
        )
    );
    databasePanel.add(
        userNameField,
        new GridBagConstraints(
            0, 6, 1, 1,
            1, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(1, 0, 0, 0),
            0, 0
        )
    );
    databasePanel.add(
        passwordLabel,
        new GridBagConstraints(
            0, 7, 1, 1,
            0, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(4, 0, 0, 0),
            0, 0
        )
    );
    databasePanel.add(
        passwordField,
        new GridBagConstraints(
            0, 8, 1, 1,
            1, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(1, 0, 0, 0),
            0, 0
        )
    );
    databasePanel.add(
        promptPasswordCheckBox,
        new GridBagConstraints(
            1, 6, 1, 1,
            0, 0,
            GridBagConstraints.CENTER,
            GridBagConstraints.NONE,
            new Insets(0, 4, 0, 0),
            0, 0
        ));
    databasePanel.add(
        optionCheckBox,
        new GridBagConstraints(
            1, 8, 1, 1,
            0, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 4, 0, 0),
            0, 0
        )
    );

// ===>   mainPanel (contd)
    mainPanel.add(
        urlPanel,
        new GridBagConstraints(
            0, 0, 1, 1,
            1, 0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(0, 4, 0, 4),
            0, 0
        )
    );
    // buttonPanel sits below urlPanel in the same column.
    mainPanel.add(
        buttonPanel,
        new GridBagConstraints(
            0, 1, 1, 1,
            0, 0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(0, 4, 0, 4),
            0, 0
        )
    );

    // Every control starts enabled, Test included whatever the URL; Browse is enabled only when
    // the registry snapshot is non-empty.
    databasePanel.getUrlTextField().setEnabled(true);
    userNameField.setEnabled(true);
    passwordField.setEnabled(true);
    databasePanel.getDriverComboBox().setEnabled(true);
    testButton.setEnabled(true);
    optionCheckBox.setEnabled(true);
    promptPasswordCheckBox.setEnabled(true);
    browseButton.setEnabled(databases.length > 0);
    statusLabel.setEnabled(true);
    // Listeners are attached last, so the setup above sends nothing into the chooser; removeNotify
    // detaches this same set.
    databasePanel.getUrlTextField().getDocument().addDocumentListener(this);
    userNameField.getDocument().addDocumentListener(this);
    testButton.addActionListener(this);
    browseButton.addActionListener(this);
    passwordField.getDocument().addDocumentListener(this);
    databasePanel.getDriverComboBox().addActionListener(this);
    optionCheckBox.addItemListener(this);
    promptPasswordCheckBox.addItemListener(this);
  }

}
