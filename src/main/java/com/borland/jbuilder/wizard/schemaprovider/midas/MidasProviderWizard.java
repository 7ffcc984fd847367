/*
 * Wizard with a single DataSourcePage that, on finish, builds a JDBC schema from the chosen
 * connection and adds it under the schema tree root of the active EJB modeler viewer. A static
 * WizardAction creates the wizard and, on each update, enables it only when the EJB classes load,
 * the enterprise and app-server checks pass, and the active project is a JBProject. initOpenTool
 * registers that action with SchemaProviderManager and seeds the enterprise flag. The wizard and
 * its page share one MidasProviderWizardState: invokeWizard stores the browser in it, the page
 * fills in and opens its DataSourceInfo, finish reads the connection settings from it, and
 * wizardCompleted closes and clears it.
 */
package com.borland.jbuilder.wizard.schemaprovider.midas;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EjbModelerViewer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema.SchemaProviderManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.jdbc.JdbcSchemaProvider;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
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

public class MidasProviderWizard extends BasicWizard {

  /**
   * Lazily filled class caches; each is looked up through loadClass the first time it is needed.
   */
  static Class midasWizardClass;
  static Class ejbModelerViewerClass;

  private MidasProviderWizardState wizardState;
  private DataSourcePage dataSourcePage = new DataSourcePage();

  public static final WizardAction WIZARD_NewMidasProviderWizard;

  private static boolean enterpriseAvailable = false;
  static boolean isEnterpriseAvailable() { return enterpriseAvailable; }
  static boolean setEnterpriseAvailable(boolean b) { return enterpriseAvailable = b; }

  /**
   * Declared before the static block, so it is already set when the action below is built with it.
   * Static initializers run in textual order.
   */
  public static final Icon ICON_EJBWIZARD =
      Icons.getIcon((MidasProviderWizard.midasWizardClass == null ?
                        (MidasProviderWizard.midasWizardClass = MidasProviderWizard.loadClass("com.borland.jbuilder.wizard.schemaprovider.midas.MidasProviderWizard")) :
                        MidasProviderWizard.midasWizardClass), "MidasProvider.gif");

  static
  {
    WIZARD_NewMidasProviderWizard = new JBuilderWizardAction(2, ResourceLookup.getString(9),
                                                             ResourceLookup.getString(11).charAt(0),
                                                             ResourceLookup.getString(10),
                                                             BrowserIcons.ICON_BLANK,
                                                             ICON_EJBWIZARD, true, ResourceLookup.getString(6))
    {

      protected Wizard createWizard() {
        return new MidasProviderWizard();
      }

      // The enterprise check runs again on every update. When it fails, the action is disabled and
      // marked unconfigured, and the project test is skipped.
      public void update(Object context) {
        super.update(context);
        if (isEnabled()) {
          try {
            // Loading this class tests whether the EJB API is on the classpath; a
            // ClassNotFoundException marks enterprise as unavailable.
            Class.forName("javax.ejb.SessionBean");
            MidasProviderWizard.setEnterpriseAvailable(JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent());
          }
          catch (ClassNotFoundException ex) {
            MidasProviderWizard.setEnterpriseAvailable(false);
          }

          if (!isEnterpriseAvailable()) {
            setEnabled(false);
            setConfigured(false);
            return;
          }

          Browser browser = Browser.findBrowser(context);
          Project activeProject = browser.getProjectView().getActiveUserProject();
          setEnabled(activeProject != null && activeProject instanceof JBProject);
        }
      }
    };
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the method can be
   * used inside field initializers and conditional expressions.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }

  public void help(WizardPage page, WizardHost host) {
    JBuilderHelp.TOPIC_WEjbEntityModeler.show(page.getPageComponent(host));
  }

  protected void finish() throws VetoException {
    // The viewer found for the active node is cast to EjbModelerViewer, so finish requires that
    // viewer type to be open there.
    Browser browser = wizardHost.getBrowser();

    EjbModelerViewer ejbModelerViewer = (EjbModelerViewer)browser.getViewerOfType(browser.getActiveNode(), 
      ejbModelerViewerClass == null ? 
        (ejbModelerViewerClass = MidasProviderWizard.loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.EjbModelerViewer")) : 
        ejbModelerViewerClass );
    AbstractEjbModelerManager manager = ejbModelerViewer.getEjbModelerManager();

    DefaultMutableTreeNode root = (SchemaNode)manager.getSchemaTree().getRoot();

    // The provider gets driver, URL, user and password from the state's DataSourceInfo, which the
    // page's checkPage has already filled in and opened.
    JdbcSchemaProvider m = new JdbcSchemaProvider();
    m.setDriver(((DatabaseInfo)wizardState.getDataSourceInfo()).getDriver());
    m.setUrl(((DatabaseInfo)wizardState.getDataSourceInfo()).getURL());
    m.setUsername(((DatabaseInfo)wizardState.getDataSourceInfo()).getUserName());
    m.setPassword(((DatabaseInfo)wizardState.getDataSourceInfo()).getPassword());

    // The root of the provided schema is renamed to the JNDI name, which is the label the new
    // entry shows in the schema tree.
    SchemaNode node = (SchemaConnectionNode)m.provideSchema().getRoot();
    node.setName(wizardState.getDataSourceInfo().getJndiName());

    root.add(node);

    // The schema panel is refreshed only after the node is attached, so it shows the added
    // connection.
    manager.updateSchemaPanel();
  }

  protected void checkPage(WizardPage page) throws VetoException {
    super.checkPage(page);
  }

  /**
   * Closes any database the page opened and clears the shared info.
   */
  public void wizardCompleted() {
    wizardState.shutdown();
  }

  /**
   * The browser is stored before the superclass shows the first page.
   */
  public WizardPage invokeWizard(WizardHost wizardHost) {
    Browser browser = wizardHost.getBrowser();
    wizardState.setBrowser(browser);
    return super.invokeWizard(wizardHost);
  }

  public MidasProviderWizard() {
    wizardState = new MidasProviderWizardState();
    setWizardTitle(ResourceLookup.getString(12));
    Icons.getIcon(Images.getImage(getClass(), "MidasProviderLarge.gif"));
    dataSourcePage.setMidasProviderWizardState(wizardState);
    // The page's preferred height is increased by 55 pixels while its width is kept.
    Dimension size = dataSourcePage.getPreferredSize();
    dataSourcePage.setPreferredSize(new Dimension((int)size.getWidth(), (int)size.getHeight() + 55));
    addWizardPage(dataSourcePage);
  }

  /**
   * Registers the wizard's action as a schema provider action and computes the enterprise flag
   * once at load time, using the same test that update() repeats.
   */
  public static void initOpenTool(byte major, byte minor) {
    SchemaProviderManager.registerSchemaProviderAction(WIZARD_NewMidasProviderWizard);
    try {
      Class.forName("javax.ejb.SessionBean");
      MidasProviderWizard.enterpriseAvailable = JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent();
    }
    catch (ClassNotFoundException ex) {
      MidasProviderWizard.enterpriseAvailable = false;
    }
  }
}
