/*
 * Runs a JBuilder wizard that builds entity beans for a project, in one of two modes chosen by the
 * DescriptorPair passed to the constructor. Two static WizardActions, registered by initOpenTool,
 * each create the wizard for their own pair and enable themselves from the IDE state on update;
 * both share the static enterpriseEjbAvailable flag. For the EJB 2.0 pair the wizard shows only
 * the EJB group page, and finish makes the chosen group node active. For any other pair it chains
 * seven pages over one EntityWizardState, and finish generates the beans, saves the options and
 * extends the project classpath. invokeWizard binds the browser and project into that state before
 * any page runs, and wizardCompleted closes the state's data source in the non-2.0 mode.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.cmt.editors.ConnectionDescriptorEditor;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.DeltaIcon;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.ejb.EjbGroupPage;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Dimension;

import javax.swing.Icon;

public class EntityModelerWizard extends BasicWizard {
  private OptionsPage optionsPage;
  private EjbGroupPage ejbGroupPage;
  /**
   * One state object shared by every page in the non-2.0 mode, so each page reads what earlier
   * pages stored.
   */
  private EntityWizardState entityWizardState;
  private SelectClassesPage selectClassesPage;
  private MapColumnsPage mapColumnsPage;
  private DataModelPage dataModelPage;
  private SelectTablesPage selectTablesPage;
  private DataSourcePage dataSourcePage = new DataSourcePage();

  private DescriptorPair descriptorPair;

  /**
   * Shared by both icon initializers: the first one to run loads the class by name, and the second
   * reuses it.
   */
  static Class cachedClass;
  /**
   * Turns a checked ClassNotFoundException into a NoClassDefFoundError, so a field initializer can
   * call it without a try block.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  public static final Icon
  ICON_EJBWIZARD =
    Icons.getIcon(cachedClass != null ? cachedClass : (cachedClass = loadClass("com.borland.jbuilder.wizard.entitymodeler.EntityModelerWizard")),
                  "EntityModeler.gif");

  public static final Icon
  ICON_EJB2WIZARD =
    Icons.getIcon(
      cachedClass != null ? cachedClass : (cachedClass = loadClass("com.borland.jbuilder.wizard.entitymodeler.EntityModelerWizard")),
      "EntityModeler2.gif");

  /**
   * Menu action for the EJB 1.1 mode; each wizard it creates starts with a new EntityWizardState.
   */
  public static final WizardAction WIZARD_NewEntityModeler =
    new JBuilderWizardAction(
      2, ResourceStrings.lookup(56),
      ResourceStrings.lookup(61).charAt(0), ResourceStrings.lookup(60),
      BrowserIcons.ICON_BLANK, ICON_EJBWIZARD, true, ResourceStrings.lookup(52)
    ) {
      protected Wizard createWizard() {
        return new EntityModelerWizard(DescriptorList.PAIR_EJB_1_1);
      }

      // Enables the action only when the javax.ejb classes load, enterprise features are on, the
      // Borland app server is present and the active user project is a JBProject. Otherwise it
      // clears both enabled and configured.
      public void update(Object obj) {
        super.update(obj);
        if (isEnabled()) {
          try {
            // Used only as a probe: if javax.ejb.SessionBean is missing, the catch below marks
            // enterprise EJB as unavailable.
            Class.forName("javax.ejb.SessionBean");
            setEnterpriseEjbAvailable(
                JBuilderInfo.isEnterpriseEnabled() &&
                EjbEnablement.isBorlandAppServerPresent());
          } catch (ClassNotFoundException ignore) {
            setEnterpriseEjbAvailable(false);
          }
          if (!isEnterpriseEjbAvailable()) {
            setEnabled(false);
            setConfigured(false);
            return;
          }

          Project activeProject = Browser.findBrowser(obj)
              .getProjectView().getActiveUserProject();
          setEnabled(activeProject != null &&
                     activeProject instanceof JBProject);
        }
      }
    };

  /**
   * Menu action for the EJB 2.0 mode; it checks the project type before anything else, because the
   * app server lookup below needs a JBProject.
   */
  public static final WizardAction WIZARD_NewerEntityModeler =
    new JBuilderWizardAction(
      2, ResourceStrings.lookup(57),
      ResourceStrings.lookup(59).charAt(0), ResourceStrings.lookup(58),
      BrowserIcons.ICON_BLANK, ICON_EJB2WIZARD, true, ResourceStrings.lookup(52)
    ) {
      protected Wizard createWizard() {
        return new EntityModelerWizard(DescriptorList.PAIR_EJB_2_0);
      }

      public void update(Object obj) {
        super.update(obj);
        if (isEnabled()) {
          Project activeProject = Browser.findBrowser(obj)
              .getProjectView().getActiveUserProject();
          if (activeProject instanceof JBProject) {
            try {
              Class.forName("javax.ejb.SessionBean");
              setEnterpriseEjbAvailable(
                  JBuilderInfo.isEnterpriseEnabled() &&
                  EjbEnablement.isBorlandAppServerPresent());
            } catch (ClassNotFoundException ignore) {
              setEnterpriseEjbAvailable(false);
            }
            if (!isEnterpriseEjbAvailable()) {
              setEnabled(false);
              setConfigured(false);
              return;
            }

            AppServer as = AppServerManager.getAppServer((JBProject) activeProject);
            // Enables the action if any supported specification maps to PAIR_EJB_2_0. For example,
            // if the server reports two versions and only the second maps to that pair, the loop
            // sets gotEJB2 on the second pass and stops.
            int[] ejbversions = as.supportedEjbSpecifications();
            boolean gotEJB2 = false;
            for (int i = 0; i < ejbversions.length; i++)
              if (AppServer.mapVersionToDescriptorPair(ejbversions[i]) ==
                  DescriptorList.PAIR_EJB_2_0) {
                gotEJB2 = true;
                break;
              }

            setEnabled(gotEJB2);
          }
          else
            setEnabled(false);
        }
      }
    };

  /**
   * Static, so both actions and initOpenTool write the same value, and each update call overwrites
   * what the other action last computed.
   */
  private static boolean enterpriseEjbAvailable = false;
  static boolean isEnterpriseEjbAvailable() {
    return enterpriseEjbAvailable;
  }
  /**
   * Returns the value it just stored.
   */
  static boolean setEnterpriseEjbAvailable(boolean available) {
    return enterpriseEjbAvailable = available;
  }

  /**
   * Chooses the help topic by mode, and shows it against the current page's component.
   */
  public void help(WizardPage page, WizardHost wizardHost) {
    if (descriptorPair == DescriptorList.PAIR_EJB_2_0)
      JBuilderHelp.TOPIC_W_EjbModeler.show(page.getPageComponent(wizardHost));
    else
      JBuilderHelp.TOPIC_WEjbEntityModeler.show(page.getPageComponent(wizardHost));
  }

  protected void finish() throws VetoException {
    // In EJB 2.0 mode, nothing is generated here; the wizard only needs a group node to show.
    if (descriptorPair == DescriptorList.PAIR_EJB_2_0) {
      Node groupNode = ejbGroupPage.getGroupNode();
      if (groupNode == null)
        throw new VetoException();
      else {
        try {
          wizardHost.getBrowser().setActiveNode(groupNode, true);
        }
        catch (Exception ignore) {}
      }
    }
    else {
      EntityBeanGenerator.generateBeans(entityWizardState);

      // Save user's options
      entityWizardState.saveOptions();
      // Puts the JDBC driver class, resolved from the data source's driver and URL, on the
      // project's full path, so the generated beans can load it.
      entityWizardState.getProject().getPaths().putClassOnFullPath(
          ConnectionDescriptorEditor.getDriverForUrl(
              ((DatabaseInfo) entityWizardState.getDataSourceInfo()).getDriver(),
              ((DatabaseInfo) entityWizardState.getDataSourceInfo()).getURL())
      );
      // add ejb support
      ProjectUtil.updateClasspathForEjb(
          entityWizardState.getProject());
    }
    // Runs in both modes. It casts the group node to EJBGRPFileNode to refresh its DDE buffer
    // manager.
    wizardHost.getBrowser().getProjectView().refreshTree();
    ((EJBGRPFileNode) ejbGroupPage.getGroupNode()).
        refreshDdeBufferManager();
  }

  protected void checkPage(WizardPage page) throws VetoException {
    // When the group page is checked, its node is copied into the shared state before the base
    // check runs, so later pages and generation see the chosen group.
    if (page == ejbGroupPage) {
      entityWizardState.setGroupFileNode( (FileNode) ejbGroupPage.getGroupNode());
    }
    super.checkPage(page);
  }

  public void wizardCompleted() {
    // Only the non-2.0 mode filled TableModel's shared relationships and opened a data source, so
    // only that mode clears and shuts them down.
    if (descriptorPair != DescriptorList.PAIR_EJB_2_0) {
      TableModel.clearAllRelationships();
      entityWizardState.shutdown();
    }
  }

  /**
   * The state receives the browser and the active user project before the base class shows any
   * page. The cast relies on the project being a JBProject, which the actions' update checks
   * require before enabling.
   */
  public WizardPage invokeWizard(WizardHost host) {
    entityWizardState.setBrowser(host.getBrowser());
    entityWizardState.setProject( (JBProject) host.getBrowser().
                                 getProjectView().getActiveUserProject());
    return super.invokeWizard(host);
  }

  /**
   * All seven pages and the state are created for either pair, but in EJB 2.0 mode only the group
   * page is added.
   */
  public EntityModelerWizard(DescriptorPair descriptorPair) {
    selectTablesPage = new SelectTablesPage();
    dataModelPage = new DataModelPage();
    mapColumnsPage = new MapColumnsPage();
    selectClassesPage = new SelectClassesPage();
    entityWizardState = new EntityWizardState();
    optionsPage = new OptionsPage();
    this.descriptorPair = descriptorPair;
    if (descriptorPair != DescriptorList.PAIR_EJB_2_0)
      setWizardTitle(ResourceStrings.lookup(44));
    else
      setWizardTitle(ResourceStrings.lookup(43));

    Icon icon = Icons.getIcon(Images.getImage(this.getClass(),
                                              "EntityModelerLarge.gif"));
    this.ejbGroupPage = new EjbGroupPage(new DeltaIcon(icon, 40), descriptorPair);
    Dimension d = ejbGroupPage.getPreferredSize();
    // Adds 55 pixels to the group page's preferred height, keeping its width.
    ejbGroupPage.setPreferredSize(
        new Dimension( (int) d.getWidth(), (int) d.getHeight() + 55));

    if (descriptorPair == DescriptorList.PAIR_EJB_2_0) {
      addWizardPage(ejbGroupPage);
    }
    else {
      // Each page gets the same state before it is added.
      dataSourcePage.setEntityWizardState(entityWizardState);
      selectTablesPage.setEntityWizardState(entityWizardState);
      dataModelPage.setEntityWizardState(entityWizardState);
      mapColumnsPage.setEntityWizardState(entityWizardState);
      selectClassesPage.setEntityWizardState(entityWizardState);
      optionsPage.setEntityWizardState(entityWizardState);

      // The order of these calls sets the order in which the pages appear.
      addWizardPage(ejbGroupPage);
      addWizardPage(dataSourcePage);
      addWizardPage(selectTablesPage);
      addWizardPage(dataModelPage);
      addWizardPage(mapColumnsPage);
      addWizardPage(selectClassesPage);
      addWizardPage(optionsPage);
    }
  }

  /**
   * Registers both actions, and gives the shared flag a value that stands until the first update
   * call recomputes it.
   */
  public static void initOpenTool(byte major, byte minor) {
    WizardManager.registerWizardAction(WIZARD_NewEntityModeler);
    WizardManager.registerWizardAction(WIZARD_NewerEntityModeler);

    enterpriseEjbAvailable =
      JBuilderInfo.isEnterpriseEnabled() &&
      !EjbEnablement.isBorlandAppServerPresent();
  }

}
