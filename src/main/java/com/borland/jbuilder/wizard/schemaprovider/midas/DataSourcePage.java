/*
 * Wizard page that collects JDBC connection settings and a JNDI name, then opens that database
 * when the page is checked. The page owns a DataSourcePanel whose JNDI field, URL field and driver
 * combo box report every edit back here, and each edit re-evaluates whether Next is enabled.
 * setMidasProviderWizardState must be called before the page is shown or checked, because it gives
 * the panel its DataSourceInfo and attaches the listeners. On checkPage the panel's values go into
 * the shared wizard state, closing any earlier open connection when the settings differ, and the
 * resulting database is opened and registered.
 */
package com.borland.jbuilder.wizard.schemaprovider.midas;

import com.borland.jbuilder.wizard.entitymodeler.DataSourceInfo;
import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.TableInfo;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Import from dataSource wizard intro page.
 */

public class DataSourcePage extends BasicWizardPage implements ItemListener, DocumentListener {

  DataSourcePanel panel = new DataSourcePanel();
  GridBagLayout layout = new GridBagLayout();
  MidasProviderWizardState wizardState;

  void initialize() throws Exception {
    setPageTitle(ResourceLookup.getString(14));
    setInstructions(ResourceLookup.getString(2)
                    + ResourceLookup.getString(3)
                    + ResourceLookup.getString(4));
    this.setLayout(layout);
    setPageStyle(1);
    setSmallIcon(Icons.getIcon(Images.getImage(getClass(), "JdbcProvider.gif")));
    // With the JNDI field pre-filled with the default name, only a driver and a URL must be
    // entered before Next turns on.
    panel.getJndiTextField().setText(ResourceLookup.getString(13));
    this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Next needs a non-blank JNDI name, a selected driver whose text is non-blank, and a non-blank
   * URL. Blank means empty after trim, so a field holding only spaces counts as missing. Finish is
   * enabled on every call. Until activated() supplies a host, wizardHost is null and nothing
   * changes.
   */
  private void updateButtons() {
    if (wizardHost != null) {
      boolean enabled = (panel.jndiTextField.getText().trim().length() > 0);
      if (enabled) {
        enabled = panel.getDriverComboBox().getSelectedItem() != null &&
                  panel.getDriverComboBox().getSelectedItem().toString().trim().length() > 0
                  && panel.getUrlTextField().getText().trim().length() > 0;
      }
      wizardHost.setFinishEnabled(true);
      wizardHost.setNextEnabled(enabled);
    }
  }

  private void validateDataSource(DataSourceInfo source) throws VetoException {
  }

  public void checkPage() throws VetoException {

    // Saving first writes the panel's edits into its DataSourceInfo, so the comparison below sees
    // the values currently on screen.
    panel.saveChanges();

    // Only changed settings replace the state's object; when they match, the stored object and any
    // connection it already has open are kept.
    if (!wizardState.getDataSourceInfo().equals(panel.getDataSourceInfo())) {
      validateDataSource(panel.getDataSourceInfo());

      if (((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
        try {
          ((DatabaseInfo)wizardState.getDataSourceInfo()).closeDatabase();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      wizardState.setDataSourceInfo(new DataSourceInfo(panel.getDataSourceInfo()));
    }

    // When the stored connection is not open, the password from the panel is applied to it. This
    // also covers the case where the settings matched and the older stored object was kept.
    if (! ((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
      ((DatabaseInfo)wizardState.getDataSourceInfo()).setPassword(((DatabaseInfo)panel.getDataSourceInfo()).getPassword());
    }

    if (! ((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
      if (!((DatabaseInfo)wizardState.getDataSourceInfo()).openDatabase(this,
          ((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName(),
          ((DatabaseInfo)wizardState.getDataSourceInfo()).getPassword(),
          ((DatabaseInfo)wizardState.getDataSourceInfo()).getExtendedProperties(),
          this)) {

        // A failed open vetoes the page, so the wizard stays on it and finish is not reached.
        throw new VetoException();
      }
    }
    DatabaseRegistry.addDatabase(wizardState.getDataSourceInfo());

    // The views flag comes from the global property that saveChanges just updated, so the checkbox
    // choice decides whether views are listed.
    TableInfo[] tables = ((DatabaseInfo)wizardState.getDataSourceInfo()).getUserTables(DataSourcePanel.viewsProperty.getBoolean());
    try {
      String schemaName = ((DatabaseInfo)wizardState.getDataSourceInfo()).getDatabase().getMetaData().getUserName();
    } catch (Exception ex) {
      String schemaName = "";
    }

    int tableCount = tables != null ? tables.length : 0;
  }

  public void activated(WizardHost host) {
    super.activated(host);
    setDialog(host.getDialogParent());
    updateButtons();
  }

  public void itemStateChanged(ItemEvent e) {
    updateButtons();
  }

  public void changedUpdate(DocumentEvent e) {
    updateButtons();
  }

  public void removeUpdate(DocumentEvent e) {
    updateButtons();
  }

  public void insertUpdate(DocumentEvent e) {
    updateButtons();
  }

  public void setMidasProviderWizardState(MidasProviderWizardState midasProviderWizardState) {
    this.wizardState = midasProviderWizardState;
    panel.setDatabaseInfo(new DataSourceInfo());
    panel.getJndiTextField().getDocument().addDocumentListener(this);
    panel.getUrlTextField().getDocument().addDocumentListener(this);
    panel.getDriverComboBox().addItemListener(this);
  }

  public void setDialog(Dialog d) {
    panel.setDialog(d);
  }

  public DataSourcePage() {
    try {
      initialize();
    }
    catch (Exception ex) {
    }
  }
}
