/*
 * Wizard page that collects JDBC connection settings and a JNDI name, then on leaving opens that
 * database and builds a TableModel for each user table it finds. The embedded DataSourcePanel
 * holds the edited DataSourceInfo. setEntityWizardState must run before the page is used: it gives
 * the panel its info object, registers this page as listener on the JNDI, URL and driver controls,
 * and stores the shared EntityWizardState that checkPage reads and writes. Each edit re-evaluates
 * the Next button. checkPage copies changed settings into the wizard state, asks the user about
 * JNDI clashes, and publishes the table models.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IJdbcProperty;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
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
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DataSourcePage extends BasicWizardPage implements ItemListener, DocumentListener {
  GridBagLayout layout;
  DataSourcePanel dataSourcePanel;
  /**
   * Shared wizard state; null until setEntityWizardState runs, and checkPage uses it without a
   * check.
   */
  EntityWizardState wizardState;

  public DataSourcePage() {
    this.dataSourcePanel = new DataSourcePanel();
    this.layout = new GridBagLayout();
    try {
      jbInit();
    }
    catch (Exception ex) {
    }
  }

  void jbInit() throws Exception {
    setPageTitle(ResourceStrings.lookup(125));
    setInstructions(ResourceStrings.lookup(34) +
                    ResourceStrings.lookup(35) +
                    ResourceStrings.lookup(36));
    setLayout(layout);
    setPageStyle(1);
    setSmallIcon(Icons.getIcon(Images.getImage(this.getClass(), "EntityModeler.gif"))); // NO I18N
    dataSourcePanel.getJndiTextField().setText(ResourceStrings.lookup(116));
    add(dataSourcePanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Finish stays disabled on this page. Next is enabled only when the JNDI name, the selected
   * driver's text and the URL are all non-blank after trimming; for example, a JNDI name of three
   * spaces trims to length 0 and keeps Next off. Nothing happens before the page has a wizard
   * host.
   */
  private void updateWizardButtons() {
    if (wizardHost != null) {
      boolean enableNext = dataSourcePanel.jndiTextField.getText().trim().length() > 0;
      if (enableNext) {
        enableNext = (dataSourcePanel.getDriverComboBox().getSelectedItem() != null
                      && dataSourcePanel.getDriverComboBox().getSelectedItem().toString().trim().length() > 0) &&
            dataSourcePanel.getUrlTextField().getText().trim().length() > 0;
      }

      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(enableNext);
    }
  }

  /**
   * Method that checks if the JNDI name is already used in the module file
   * by a data source with different settings, and vetoes if the user declines.
   */
  private void validateJndiName(DataSourceInfo newInfo) throws VetoException {
    // The existing data sources are read from the descriptor behind the group file's URL.
    IEjbJar ejbJarInterface = EjbGrpUtils.getEjbJarDescriptor(wizardState.getGroupFileNode().getUrl());
    try {
      Collection dataSources = ejbJarInterface.getDatasourceList();
      if (dataSources != null) {
        Iterator it = dataSources.iterator();
        while (it.hasNext()) {
          IJdbc1Datasource jdb1Datasource = (IJdbc1Datasource) it.next();
          Properties properties = new Properties();
          Collection jdbProperties = jdb1Datasource.getJdbcPropertyList();
          if (jdbProperties != null) {
            Iterator jdbProps = jdbProperties.iterator();
            while (jdbProps.hasNext()) {
              IJdbcProperty jdbProperty = (IJdbcProperty) jdbProps.next();
              properties.setProperty(jdbProperty.getPropName(), jdbProperty.getPropValue());
            }
          }
          // Each existing data source is rebuilt as a DataSourceInfo, with its JDBC properties
          // gathered into a Properties object, so it can be compared with the new settings apart
          // from the JNDI name.
          DataSourceInfo dataSourceInfo = new DataSourceInfo(jdb1Datasource.getUrl(),
              jdb1Datasource.getDriverClassName(),
              jdb1Datasource.getUsername(),
              properties,
              jdb1Datasource.getJndiName());
          // Only a clash prompts: the same JNDI name with other settings. An entry with the same
          // name and identical settings passes silently, and each clashing entry prompts once.
          if (newInfo.getJndiName().equals(jdb1Datasource.getJndiName()) &&
              !newInfo.equalsExceptForJndiName(dataSourceInfo)) {
            int response = JOptionPane.showOptionDialog(this, // parent
                Strings.format(ResourceStrings.lookup(85), jdb1Datasource.getJndiName()),
                ResourceStrings.lookup(2), // dialog title
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
            // Only an explicit No vetoes. Yes, or closing the dialog, lets the loop go on.
            if (response == JOptionPane.NO_OPTION) {
              throw new VetoException();
            }
          }
        }
      }
    }
    catch (Exception ex) {
      // Any failure while reading the descriptor, and the veto thrown above, ends here as a fresh
      // VetoException, so the wizard stays on this page.
      throw new VetoException();
    }
  }

  /**
   * Runs when the user leaves the page. It saves the panel, takes over changed settings, opens the
   * database, then builds the table models from its user tables. A veto at any step keeps the
   * wizard here.
   */
  public void checkPage() throws VetoException {
    dataSourcePanel.saveChanges();
    // The JNDI check and the swap of stored info happen only when the panel's settings differ from
    // the state's. The state then gets a new DataSourceInfo built from the panel's.
    if (!wizardState.getDataSourceInfo().equals(dataSourcePanel.getDataSourceInfo())) {
      //Validate JNDI name
      validateJndiName(dataSourcePanel.getDataSourceInfo());

      // The connection for the old settings is closed before they are replaced; a failure to close
      // is only printed.
      if (((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen()) {
        try {
          ((DatabaseInfo)wizardState.getDataSourceInfo()).closeDatabase();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      wizardState.setDataSourceInfo(new DataSourceInfo(dataSourcePanel.getDataSourceInfo()));
    }
    // While the database is not open, the password is taken from the panel each time, so a retry
    // after a failed open uses the latest entry.
    if (!((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen())
      ((DatabaseInfo)wizardState.getDataSourceInfo()).setPassword(((DatabaseInfo)dataSourcePanel.getDataSourceInfo()).getPassword());
    if (!((DatabaseInfo)wizardState.getDataSourceInfo()).isOpen() &&
        !((DatabaseInfo)wizardState.getDataSourceInfo()).openDatabase(this,
        ((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName(),
        ((DatabaseInfo)wizardState.getDataSourceInfo()).getPassword(),
        ((DatabaseInfo)wizardState.getDataSourceInfo()).getExtendedProperties(), this)) {
      throw new VetoException();
    }
    DatabaseRegistry.addDatabase(wizardState.getDataSourceInfo());

    // The views preference saved by DataSourcePanel.saveChanges decides whether views are listed
    // along with tables.
    TableInfo[] tables = ((DatabaseInfo)wizardState.getDataSourceInfo()).getUserTables(DataSourcePanel.viewsProperty.getBoolean());

    String schema;
    try {
      // The connection's user name is used as the schema. If the metadata cannot be read, the
      // schema is left empty.
      schema = ((DatabaseInfo)wizardState.getDataSourceInfo()).getDatabase().getMetaData().getUserName();
    }
    catch (Exception ex) {
      schema = "";
    }

    // A null table array yields zero models, so an empty array is still stored in the state.
    int numberOfTables = (tables != null) ? tables.length : 0;
    TableModel[] models = new TableModel[numberOfTables];

    // These static TableModel settings are reset before any model is built, so values from an
    // earlier run do not carry over.
    TableModel.resetSuffixCounter();
    TableModel.setBasePackageName(ProjectUtil.getPackageName(wizardState.getProject()));
    // The EJB descriptors already in the group are passed to every new model.
    EjbReference[] refs = EjbGrpUtils.getEjbDescriptors((EJBGRPFileNode)wizardState.getGroupFileNode());
    for (int i = 0; i < numberOfTables; i++) {
      models[i] = new TableModel(tables[i], schema, wizardState.getProject(), refs);
    }
    wizardState.setAvailableTableModels(models);
  }

  /**
   * Points the connection panel's dialogs at the host's dialog, then refreshes the buttons for the
   * current field values.
   */
  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    setDialog(wizardHost.getDialogParent());
    updateWizardButtons();
  }

  public void itemStateChanged(ItemEvent e) {
    updateWizardButtons();
  }

  public void changedUpdate(DocumentEvent e) {
    updateWizardButtons();
  }

  public void removeUpdate(DocumentEvent e) {
    updateWizardButtons();
  }

  public void insertUpdate(DocumentEvent e) {
    updateWizardButtons();
  }

  public void setEntityWizardState(EntityWizardState wizardState) {
    this.wizardState = wizardState;
    dataSourcePanel.setDatabaseInfo(new DataSourceInfo());
    dataSourcePanel.getJndiTextField().getDocument().addDocumentListener(this);
    dataSourcePanel.getUrlTextField().getDocument().addDocumentListener(this);
    dataSourcePanel.getDriverComboBox().addItemListener(this);
  }

  public void setDialog(Dialog d) {
    dataSourcePanel.setDialog(d);
  }

}
