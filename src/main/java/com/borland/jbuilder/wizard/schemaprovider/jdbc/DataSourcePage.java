/*
 * Drives the single wizard page where the user enters a JDBC connection and a JNDI name. The
 * embedded DataSourcePanel holds the DataSourceInfo being edited, and listeners on its JNDI, URL
 * and driver fields recompute whether Finish is enabled after every edit. checkPage copies the
 * panel's values into the shared JdbcProviderWizardState, opens the database, registers it with
 * DatabaseRegistry and loads its user tables. setJdbcProviderWizardState must run before the page
 * is shown or checked, because it supplies the state and attaches the listeners.
 */
package com.borland.jbuilder.wizard.schemaprovider.jdbc;

import com.borland.jbuilder.wizard.entitymodeler.DataSourceInfo;
import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.TableInfo;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to its own panel's fields; every listener callback leads to updateFinishState.
 */
public class DataSourcePage extends BasicWizardPage implements ItemListener, DocumentListener {
  GridBagLayout layout = new GridBagLayout();
  /**
   * Shared with the owning wizard and null until setJdbcProviderWizardState is called, so
   * checkPage depends on that call having happened.
   */
  JdbcProviderWizardState wizardState;
  DataSourcePanel panel = new DataSourcePanel();

  /** Initialize the Page components. */
  void initialize() throws Exception {

    setPageTitle(ResourceStrings.getString(ResourceStrings.SPECIFY_A_JDBC_DATASOURCE));

    String instruction = ResourceStrings.getString(ResourceStrings.JDBC_INSTRUCTION) +
        ResourceStrings.getString(ResourceStrings.JDBC_INSTRUCTION_2) +
        ResourceStrings.getString(ResourceStrings.JDBC_INSTRUCTION_3);
    setInstructions(instruction);

    setLayout(layout);
    setPageStyle(1);
    setSmallIcon(Icons.getIcon(Images.getImage(getClass(), "JdbcProvider.gif")));
    // Starts with an empty JNDI name; the wizard later fills in a generated one through
    // setJndiName.
    panel.getJndiTextField().setText("");

    add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }


  /**
   * Update whether the Finish button is active or not.
   *
   */
  private void updateFinishState() {
    // Before the page is activated there is no host, so edits fired during setup change nothing
    // here.
    if (wizardHost != null) {
      // Finish needs all three of a non-blank JNDI name, a non-blank driver selection and a
      // non-blank URL; for example, a JNDI name of "  " trims to length 0 and disables Finish
      // whatever the other two hold.
      boolean isFinishEnabled = panel.jndiTextField.getText().trim().length() > 0;
      /** @todo determine if URL is valid. */
      if (isFinishEnabled) {
        isFinishEnabled = (panel.getDriverComboBox().getSelectedItem() != null &&
                           panel.getDriverComboBox().getSelectedItem().toString().trim().length() > 0 &&
                           panel.getUrlTextField().getText().trim().length() > 0);
      }
      wizardHost.setFinishEnabled(isFinishEnabled);
    }
  }

  /**
   * Shows an error dialog formatted with the JNDI name and vetoes the page whenever the modeler
   * manager's isUniqueDataSourceName returns true for that name.
   */
  private void verifyUniqueJndiName(DataSourceInfo newDataSourceInfo) throws VetoException {
    if (wizardState.getEjbModelerManager().isUniqueDataSourceName(newDataSourceInfo.getJndiName())) {
      JOptionPane.showMessageDialog(this,
          Strings.format(ResourceStrings.getString(ResourceStrings.ERROR_NOT_UNIQUE),
          newDataSourceInfo.getJndiName()),
          ResourceStrings.getString(ResourceStrings.ERROR),
          JOptionPane.ERROR_MESSAGE);
      throw new VetoException();
    }
  }

  public void checkPage() throws VetoException {
    // Pushes the panel's UI values into its DataSourceInfo first, so the comparison below sees the
    // latest edits.
    panel.saveChanges();

    // The name is checked and the stored info replaced only when the panel's settings differ from
    // the stored ones; unchanged settings keep the existing, possibly already open, connection.
    if (!wizardState.getDataSourceInfo().equals(panel.getDataSourceInfo())) {
      // make sure we create a new DataSourceInfo to prevent side effects
      verifyUniqueJndiName(panel.getDataSourceInfo());
// TODO clear any tree nodes?
      if (((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
        // The previous connection is closed before it is replaced; a failure to close is only
        // printed, so it does not block the change.
        try {
          ((DatabaseInfo)wizardState.getDataSourceInfo()).closeDatabase();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Stores a new DataSourceInfo built from the panel's one, so the state and the panel no
      // longer hold the same object.
      wizardState.setDataSourceInfo(new DataSourceInfo(panel.getDataSourceInfo()));
    }

    // make sure password has been set in case we are reopening, or worse,
    // the database model doesn't exist in this VM and we need to open it
    if (!((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
      ((DatabaseInfo)wizardState.getDataSourceInfo()).setPassword(
          ((DatabaseInfo)panel.getDataSourceInfo()).getPassword());
    }
    // When openDatabase returns false the page is vetoed.
    if (!((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
      if (!((DatabaseInfo)wizardState.getDataSourceInfo()).openDatabase(this,
          ((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName(),
          ((DatabaseInfo)wizardState.getDataSourceInfo()).getPassword(),
          ((DatabaseInfo)wizardState.getDataSourceInfo()).getExtendedProperties(),
          this
      )) {
        throw new VetoException();
      }
    }
    // Registers the database on every successful check, whether it was just opened or was already
    // open.
    DatabaseRegistry.addDatabase(wizardState.getDataSourceInfo());

    /**
     * force table load via call to getUserTables -- so get count of tables and exceptions
     * immediately
     */
    TableInfo[] tables = ((DatabaseInfo)wizardState.getDataSourceInfo()).getUserTables(
        DataSourcePanel.viewsProperty.getBoolean());
    
    /**
     * Check the UserName For Error.
     * contained in try/catch because for some databases getUserName()
     * doesn't work. Since the database was successfully accessed allow
     * the user to continue even though they may have the wrong username.
     */
    try {
        String actualUserName = ((DatabaseInfo)wizardState.getDataSourceInfo()).getDatabase().getMetaData().getUserName();
    } catch (Exception e) {
        String actualUserName = "";
    }
    int tableCount = (tables != null) ? tables.length : 0;
  }

  /**
   * Parents the connection panel's dialogs on the host's dialog and refreshes Finish, since the
   * fields may have been filled before any host existed.
   */
  public void activated(WizardHost wizard) {
    super.activated(wizard);
    setDialog(wizard.getDialogParent());
    updateFinishState();
  }

  /**
   * A change of driver selection re-evaluates Finish.
   */
  public void itemStateChanged(ItemEvent e) {
    updateFinishState();
  }

  /**
   * All three document callbacks re-evaluate Finish, so typing, deleting or attribute changes in
   * the JNDI or URL field take effect at once.
   */
  public void changedUpdate(DocumentEvent e) {
    updateFinishState();
  }

  public void removeUpdate(DocumentEvent e) {
    updateFinishState();
  }

  public void insertUpdate(DocumentEvent e) {
    updateFinishState();
  }

  public void setJndiName(String jndiName) {
    panel.getJndiTextField().setText(jndiName);
  }

  /**
   * Gives the panel a fresh empty DataSourceInfo, separate from the state's own, then attaches
   * this page as a listener to the JNDI, URL and driver controls.
   */
  public void setJdbcProviderWizardState(JdbcProviderWizardState wizardState) {
    this.wizardState = wizardState;
    panel.setDatabaseInfo(new DataSourceInfo());
    panel.getJndiTextField().getDocument().addDocumentListener(this);
    panel.getUrlTextField().getDocument().addDocumentListener(this);
    panel.getDriverComboBox().addItemListener(this);
  }

  public void setDialog(Dialog owner) {
    panel.setConnectionDialog(owner);
  }

  public DataSourcePage() {
    try {
      initialize();
    }
    catch (Exception ex) {
    }
  }
}
