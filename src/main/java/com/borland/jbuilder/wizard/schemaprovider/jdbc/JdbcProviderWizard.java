/*
 * Defines the one-page wizard that adds a JDBC database as a schema source to the EJB modeler. The
 * static action decides when the menu entry is enabled, based on whether EJB classes load,
 * enterprise support and an active JBProject, and it creates a new wizard on demand. invokeWizard
 * stores the browser in the shared state and seeds a unique JNDI name before the DataSourcePage is
 * shown; that page opens the database during its check. finish builds a JdbcSchemaProvider tree
 * from the stored connection, attaches it to the modeler's schema tree and updates the project
 * class path, and wizardCompleted closes the connection through the state.
 */
package com.borland.jbuilder.wizard.schemaprovider.jdbc;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.cmt.editors.ConnectionDescriptorEditor;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.SchemaProviderManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.jdbc.JdbcSchemaProvider;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class JdbcProviderWizard extends BasicWizard {

  /**
   * The page and finish both read and write this one state object, which the constructor hands to
   * the page.
   */
  private DataSourcePage dataSourcePage = new DataSourcePage();
  private JdbcProviderWizardState wizardState = new JdbcProviderWizardState();

  // set to true if the current JBuilder version supports EJBs
  private static boolean enterpriseAvailable = false;

  static boolean isEnterpriseAvailable() {
    return enterpriseAvailable;
  }

  /**
   * Returns the value just stored; the callers ignore it.
   */
  static boolean setEnterpriseAvailable(boolean newValue) {
    return enterpriseAvailable = newValue;
  }

  public static final Icon ICON_EJBWIZARD =
      Icons.getIcon(
      JdbcProviderWizard.class, "JdbcProvider.gif");

  /**
   * Registered with the schema provider manager in initOpenTool; its createWizard builds a fresh
   * wizard for each invocation.
   */
  public static final WizardAction WIZARD_NewJdbcProviderWizard =
      new JBuilderWizardAction(
      2,
      ResourceStrings.getString(ResourceStrings.WIZARD_MENU_TITLE),
      ResourceStrings.getString(ResourceStrings.WIZARD_MENU_TITLE_MNEMONIC).charAt(0),
      ResourceStrings.getString(ResourceStrings.WIZARD_DESCRIPTION),
      BrowserIcons.ICON_BLANK,
      ICON_EJBWIZARD, true,
      ResourceStrings.getString(ResourceStrings.WIZARD_CATEGORY)
      /** @todo update description */
      ) {
    protected Wizard createWizard() {
      return new JdbcProviderWizard();
    }

    // Availability is recomputed on every update call, overwriting whatever initOpenTool stored.
    public void update(Object obj) {
      // want to pretend that we are available in the DDEditor
      if (EbuUtil.runningInDdEditor()) {
        setEnabled(true);
        return;
      }

      super.update(obj);

      if (isEnabled()) {
        try {
          // Loading javax.ejb.SessionBean tests whether EJB classes are present; if it fails, the
          // catch marks enterprise as unavailable, and if it succeeds both enterprise enablement
          // and the application server check must hold.
          Class testLoadClass = Class.forName("javax.ejb.SessionBean");
          setEnterpriseAvailable(JBuilderInfo.isEnterpriseEnabled() &&
              EjbEnablement.isBorlandAppServerPresent());
        }
        catch (ClassNotFoundException exception) {
          setEnterpriseAvailable(false);
        }

        if (!isEnterpriseAvailable()) {
          setEnabled(false);
          setConfigured(false); // will display the error button if clicked
          return;
        }

        // Even with enterprise support present, the action is enabled only while the browser's
        // active user project is a JBProject.
        Browser browser = Browser.findBrowser(obj);
        Project project = browser.getProjectView().getActiveUserProject();
        setEnabled(project != null && project instanceof JBProject);
      }
    }
  };

  /**
   * Sets the initial availability when the tool loads: inside the DD editor it is true whenever
   * the EJB class loads, and elsewhere it follows only JBuilderInfo.isEnterpriseEnabled, without
   * the application server check used by update.
   */
  public static void initOpenTool(byte major, byte minor) {
    SchemaProviderManager.registerSchemaProviderAction(WIZARD_NewJdbcProviderWizard);

    try {
      Class testLoadClass = Class.forName("javax.ejb.SessionBean");
      if (EbuUtil.runningInDdEditor()) {
        setEnterpriseAvailable( true);
      }
      else {
        setEnterpriseAvailable( JBuilderInfo.isEnterpriseEnabled());
      }
    }
    catch (ClassNotFoundException exception) {
      setEnterpriseAvailable( false);
    }
  }

  public JdbcProviderWizard() {
    setWizardTitle(ResourceStrings.getString(ResourceStrings.WIZARD_TITLE));
    Icons.getIcon(Images.getImage(getClass(), "JdbcProviderLarge.gif"));
    dataSourcePage.setJdbcProviderWizardState(wizardState);

    // increase height to accomodate additional panels for schemas and views
    Dimension prefPageSize = dataSourcePage.getPreferredSize();
    // For example, a measured preferred height of 300 becomes 355, while the width is kept.
    dataSourcePage.setPreferredSize(
        new Dimension((int)prefPageSize.getWidth(), ((int)prefPageSize.getHeight()) + 55));
    addWizardPage(dataSourcePage);
  }

  @Override
  public void help(WizardPage page, WizardHost wizard) {
    /**
     * @todo change to the Topic used for JdbcSchemaProvider when it is generated
     */
    JBuilderHelp.TOPIC_W_EjbModeler_JdbcSchemaProvider.show(page.getPageComponent(wizard));
  }

  /**
   * Runs after DataSourcePage.checkPage has opened the connection and stored it in the state, so
   * every connection value read here comes from that stored DataSourceInfo.
   */
  protected void finish() throws VetoException {
    AbstractEjbModelerManager modelerManager = wizardState.getEjbModelerManager();
    DefaultMutableTreeNode root = (SchemaNode)(modelerManager.getSchemaTree().getRoot());

    // construct the jdbc content nodes.
    JdbcSchemaProvider provider = new JdbcSchemaProvider();
    provider.setDriver(((DatabaseInfo)wizardState.getDataSourceInfo()).getDriver());
    provider.setUrl(((DatabaseInfo)wizardState.getDataSourceInfo()).getURL());
    provider.setUsername(((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName());
    provider.setPassword(((DatabaseInfo)wizardState.getDataSourceInfo()).getPassword());
    // Example: with all schemas unchecked and the user name "scott", the provider is limited to
    // schema "SCOTT"; with the box checked or no user name, no schema is set.
    if (DataSourcePanel.allSchemasProperty.getBoolean() ||
        (((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName() == null)) {
      // leave the sqlSchema setting null, get all tables
    }
    else {
      // set to get just the one schema, using the uppercased user name
      provider.setSqlSchema(((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName().toUpperCase());
    }
    provider.includeViews(DataSourcePanel.viewsProperty.getBoolean());

    // The provider's tree root is renamed to the JNDI name, so each data source appears under its
    // own name in the modeler's schema tree.
    SchemaNode baseNode = (SchemaConnectionNode)provider.provideSchema().getRoot();
    baseNode.setName(wizardState.getDataSourceInfo().getJndiName());
    root.add(baseNode);

    // alter the project classpath
    Project project = wizardState.getBrowser().getProjectView().getActiveUserProject();
    // The cast relies on the active project being a JBProject, which the action's update check
    // requires before the wizard can start.
    JBProject jbProject = (JBProject)project;
    // Adds the driver that getDriverForUrl picks for this driver and URL to the project's full
    // class path.
    jbProject.getPaths().putClassOnFullPath(ConnectionDescriptorEditor.getDriverForUrl(
        ((DatabaseInfo)wizardState.getDataSourceInfo()).getDriver(),
        ((DatabaseInfo)wizardState.getDataSourceInfo()).getURL()));

    ProjectUtil.updateClasspathForEjb(jbProject);
    // Refreshes the schema panel, marks the modeler's buffer modified and refreshes its descriptor
    // nodes after the tree has changed.
    modelerManager.updateSchemaPanel();
    modelerManager.setBufferModified();

    modelerManager.refreshDdeNodes();
  }

  protected void checkPage(WizardPage page) throws com.borland.primetime.util.VetoException {
    super.checkPage(page);
  }

  /**
   * Closes any database the page opened and clears the stored info.
   */
  public void wizardCompleted() {
    wizardState.shutdown();
  }

  /**
   * When starting the wizard, set the browser and other data in the wizardState.
   *
   * @param wizardHost
   * @return WizardPage
   */
  public WizardPage invokeWizard(WizardHost wizardHost) {
    // The browser must be set first, because getEjbModelerManager finds the modeler through it.
    wizardState.setBrowser(wizardHost.getBrowser());

    // generate a unique JNDI name for the new datasource
    String myGeneratedJndiName = wizardState.getEjbModelerManager().getUniqueDataSourceName();
    // Seeds the JNDI field with a generated name; the user may still change it before checkPage
    // checks it.
    dataSourcePage.setJndiName(myGeneratedJndiName);

    return super.invokeWizard(wizardHost);
  }

}
