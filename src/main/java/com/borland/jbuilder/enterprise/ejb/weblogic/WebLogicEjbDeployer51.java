/*
 * Implements the WebLogic 5.1 command-line EJB deployer and registers it with AppServerManager at
 * startup when enterprise features are enabled. It supplies the 5.1 pieces the base deployer
 * needs: option controls, dialog, empty settings, main class and the WebLogicPropertyGroup
 * properties for project and per-node values. Settings flow from readSettings for project-wide
 * values, through restoreSettingsForSelectedNode for per-node overrides, to
 * customizeSettingsForDeployCommand. That method turns them into the program and JVM arguments of
 * the deploy command. getDeployAction and getDeployActionString convert between action strings and
 * int codes in both directions.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.enterprise.ejb.CommandLineEjbDeployer;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

/** 
 * WebLogic 5.1 specific implementation of "batch mode" deployer.
 */
 public class WebLogicEjbDeployer51 extends CommandLineEjbDeployer
{

  // ======================= Override of CommandLineEjbDeployer =====================================

  /**
  * Create options controls to include in central deployment dialog.
  */
  protected WebLogicDeployOptionsControls createDeployOptionsControls()
  {
    // These are the base WebLogic controls, without the server name row that
    // WebLogicDeployOptionsControls60 adds.
    return new WebLogicDeployOptionsControls();
  }

  /**
   * Peer properties for deployment password.
   */
  protected GlobalProperty getPasswordGlobalProperty()
  {
    return WebLogicPropertyGroup.DEPLOY_PASSWORD_51;
  }

  /**
   * Peer properties for deployment password.
   */
  protected NodeProperty getPasswordNodeProperty()
  {
    // saveSettingsForSelectedNode and restoreSettingsForSelectedNode reach the 5.1 node properties
    // only through these getters, so overriding a getter redirects both.
    return WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_51;
  }

  /**
   * Peer properties for deployment unit name.
   */
  protected NodeProperty getUnitNameNodeProperty()
  {
    return WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_51;
  }

  /**
   * Create default node specific unit name value.
   */
  protected String getDefaultNodeUnitName(AppServer server, FileNode requestedNode)
  {
    String unitName;
    // When the app server maps the requested node to a deployable node, the unit name is that
    // node's URL file part as is. Otherwise it is derived from the requested node's URL name.
    FileNode node = server.getDeployableNode(requestedNode);
    if (node != null)
    {
      unitName = node.getUrl().getFile();
    }
    else
    {
      unitName = WebLogicDeploySettings.getDeployUnitNameBasedOnUrlName(requestedNode.getUrl());
    }
    return unitName;
  }

  /*
   * Create deployment options based on deploy settings, project.
   */
  protected String getDeployActionOptions(WebLogicDeploySettings settings, JBProject project)
  {
    // Builds "password [unitName [jar]]": list sends only the password, deploy and update add unit
    // name and jar, undeploy adds only the unit name.
    String deployAction = settings.getDeployAction();
    // jarName is used only for deploy and update. The password always comes first, even when it is
    // empty.
    String jarName = settings.getDeployJarName();
    StringBuffer options = new StringBuffer();
    // Always use password when building command line
    options.append(settings.getDeployPassword());

    if (WebLogicDeploySettings.DEPLOY_LIST_ACTION.equals(deployAction) == false)
    {
      options.append(' ');
      options.append(settings.getDeployUnitName());
      if (WebLogicDeploySettings.DEPLOY_DEPLOY_ACTION.equals(deployAction) ||
          WebLogicDeploySettings.DEPLOY_REDEPLOY_ACTION.equals(deployAction))
      {
        options.append(' ');
        // Example: deploy with password pw and unit Beans gives "pw Beans " followed by the
        // formatted jar. Undeploy gives "pw Beans", and list gives just "pw".
        options.append(AppServer.formatJarFileParameter(jarName));
      }
    }
    return options.toString();
  }

  /**
   * Convert string deployment action type into its int code
   * (1 deploy, 2 redeploy, 4 undeploy, 8 list).
   */
  protected int getDeployAction(String deployActionString)
  {
    // A string matching none of the four actions falls back to 1, the deploy code. A null string
    // throws NullPointerException because equals is called on it.
    int deployAction = 1;

    if (deployActionString.equals(WebLogicDeploySettings.DEPLOY_DEPLOY_ACTION))
    {
      deployAction = 1;
    }
    else if (deployActionString.equals(WebLogicDeploySettings.DEPLOY_REDEPLOY_ACTION))
    {
      deployAction = 2;
    }
    else if (deployActionString.equals(WebLogicDeploySettings.DEPLOY_UNDEPLOY_ACTION))
    {
      deployAction = 4;
    }
    else if (deployActionString.equals(WebLogicDeploySettings.DEPLOY_LIST_ACTION))
    {
      deployAction = 8;
    }
    return deployAction;
  }

  /**
   * Peer properties for VM parameters.
   */
  protected GlobalProperty getVmParametersGlobalProperty()
  {
    return WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_51;
  }

  /**
   * Peer properties for options.
   */
  protected GlobalProperty getOptionsGlobalProperty()
  {
    return WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_51;
  }

  /**
   * Peer properties for VM parameters.
   */
  protected MultipleNodeProperty getVmParametersNodeProperty()
  {
    return WebLogicPropertyGroup.DEPLOY_NODE_VM_PARAMETERS_51;
  }

  /**
   * Peer properties for options.
   */
  protected MultipleNodeProperty getOptionsNodeProperty()
  {
    return WebLogicPropertyGroup.DEPLOY_NODE_OPTIONAL_PARAMETERS_51;
  }

  /**
   * Name of Java main class used for deployment.
   */
  protected String getDeployMainClass()
  {
    return WebLogicDeploySettings.DEPLOY_MAIN_CLASS;
  }

  /**
   * Return deploy settings copy adapted for WebLogic Deployer interface.
   */
  protected CommandLineDeploySettings customizeSettingsForDeployCommand(
    CommandLineDeploySettings settings,
    JBProject jbProject,
    ArrayList dependentNodes)
  {
    WebLogicDeploySettings wlDeploySettings;

    // The cast requires copy() to return a WebLogicDeploySettings. The copy is the object modified
    // and returned, while the user options and action are read from the original.
    wlDeploySettings = (WebLogicDeploySettings)settings.copy();

    // Build WebLogic specific options and class path string(s)
    StringBuffer options = new StringBuffer();
    String userOptions = settings.getDeployOptions();
    // With user options "-x" and the deploy action, the options read "-x deploy " followed by the
    // action options. With null user options they start at the action word.
    if (userOptions != null)
    {
      options.append(userOptions);
      options.append(' ');
    }
    options.append(settings.getDeployAction()).append(' ');
    options.append(getDeployActionOptions(wlDeploySettings, jbProject));
    wlDeploySettings.setDeployOptions(options.toString());
    // The JVM arguments are the VM parameters followed by the class path parameter, both built by
    // the base deployer for this project and its dependent nodes.
    StringBuffer jvmArgs = new StringBuffer();
    jvmArgs.append(getDeployVmParameters(settings, jbProject));
    jvmArgs.append(getDeployClassPathVmParameter(jbProject, dependentNodes));
    wlDeploySettings.setDeployVmParameters(jvmArgs.toString());
    return wlDeploySettings;
  }

  /**
   * Save settings in the corresponding node properties.
   */
  protected void saveSettingsForSelectedNode(CommandLineDeploySettings settings, FileNode selectedNode)
  {
    // Non-WebLogic settings are ignored, so no node property changes.
    if (false == (settings instanceof WebLogicDeploySettings))
    {
      return;
    }
    WebLogicDeploySettings wlDeploySettings = (WebLogicDeploySettings)settings;

    getUnitNameNodeProperty().setValue(selectedNode, wlDeploySettings.getDeployUnitName());
    getPasswordNodeProperty().setValue(selectedNode, wlDeploySettings.getDeployPassword());
    getOptionsNodeProperty().setValue(selectedNode, wlDeploySettings.getDeployOptions());
    getVmParametersNodeProperty().setValue(selectedNode, wlDeploySettings.getDeployVmParameters());

    // also store the settings on the companion node, if there is one
    Node secondaryNode = AppServerManager.getAppServer(selectedNode.getProject()).getCompanionNode(selectedNode);
    // The same four values are written to the companion node the app server reports, so restoring
    // from either node yields the same settings. Without a companion, only the selected node is
    // updated.
    if (secondaryNode != null)
    {
      getUnitNameNodeProperty().setValue(secondaryNode, wlDeploySettings.getDeployUnitName());
      getPasswordNodeProperty().setValue(secondaryNode, wlDeploySettings.getDeployPassword());
      getOptionsNodeProperty().setValue(secondaryNode, wlDeploySettings.getDeployOptions());
      getVmParametersNodeProperty().setValue(secondaryNode, wlDeploySettings.getDeployVmParameters());
    }
  }

  /**
   * Load settings from corresponding node properties.
   */
  protected void restoreSettingsForSelectedNode(CommandLineDeploySettings settings, FileNode selectedNode)
  {
    if (false == (settings instanceof WebLogicDeploySettings))
    {
      return;
    }
    WebLogicDeploySettings wlDeploySettings = (WebLogicDeploySettings)settings;

    // Deployment archive file node url becomes jar file name.
    AppServer vendor = AppServerManager.getAppServer(selectedNode.getProject());
    // The selected node's URL file part becomes the jar name, replacing any jar name already in
    // the settings.
    String jarFileName = selectedNode.getUrl().getFile();
    wlDeploySettings.setDeployJarName(jarFileName);
    // Deployment unit name
    String unitName = getUnitNameNodeProperty().getValue(selectedNode);
    // A missing or empty node unit name falls back to getDefaultNodeUnitName.
    if (unitName == null || unitName.equals(""))
    {
      unitName = getDefaultNodeUnitName(vendor, selectedNode);
    }
    wlDeploySettings.setDeployUnitName(unitName);
    // Deployment program options.
    String password = getPasswordNodeProperty().getValue(selectedNode);
    // Password, options and VM parameters replace the incoming values only when the node holds a
    // non-empty value. Otherwise what the settings already carried, for example from readSettings,
    // stays.
    if (password != null && !password.equals(""))
    {
      wlDeploySettings.setDeployPassword(password);
    }
    String tempOptions = getOptionsNodeProperty().getValue(selectedNode);
    if (tempOptions != null && !tempOptions.equals(""))
    {
      wlDeploySettings.setDeployOptions(tempOptions);
    }
    // Deployment virtual machine options.
    String vmParams = getVmParametersNodeProperty().getValue(selectedNode);
    if (vmParams != null && !vmParams.equals(""))
    {
      wlDeploySettings.setDeployVmParameters(vmParams);
    }
  }


  /**
   * Full class path of the deploy library.
   */
  protected Url[] getDeployLibraryFullClassPath(String deployLibraryName, AppServer vendor)
  {
    // Returns an empty array, never null, when the vendor is not a WebLogicAppServer51.
    Url[] libraryUrls = new Url[0];

    if (vendor instanceof WebLogicAppServer51)
    {
      WebLogicAppServer51 wlVendor = (WebLogicAppServer51)vendor;

      // The library name comes from the vendor, while deployLibraryName is passed only to
      // getDeployLibraryClassPath.
      libraryUrls = wlVendor.getFullLibraryClassPath(wlVendor.getDeployLibraryName(),
                                                     wlVendor.getDeployLibraryClassPath(deployLibraryName));
    }
    return libraryUrls;
  }

  /**
   * Convert an int action code back into its WebLogic action string.
   */
  protected String getDeployActionString(int action)
  {
    // This reverses getDeployAction: codes 1, 2, 4 and 8 map back to deploy, update, undeploy and
    // list, so "update" becomes 2 and returns as "update". Any other code yields deploy.
    String actionName = WebLogicDeploySettings.DEPLOY_DEPLOY_ACTION;
    switch (action)
    {
      case 1:
        {
          actionName = WebLogicDeploySettings.DEPLOY_DEPLOY_ACTION;
          break;
        }
      case 2:
        {
          actionName = WebLogicDeploySettings.DEPLOY_REDEPLOY_ACTION;
          break;
        }
      case 4:
        {
          actionName = WebLogicDeploySettings.DEPLOY_UNDEPLOY_ACTION;
          break;
        }
      case 8:
        {
          actionName = WebLogicDeploySettings.DEPLOY_LIST_ACTION;
          break;
        }
    }
    return actionName;
  }

  // ======================= Override of EjbDeployer =====================================

  /**
   * Return string describing both vendor and version.
   */
  protected String getVersionString()
  {
    // This is the same name and version pair that initOpenTool registers the deployer under.
    String versionName = AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME,
      WebLogicAppServer51.APP_SERVER_VERSION);
    return versionName;
  }

  /**
   * Read WebLogic Options settings from project.
   */
  public CommandLineDeploySettings readSettings(Project jbProject)
  {
    // The five values come from WebLogicPropertyGroup properties read without a project argument.
    // The fresh settings object starts on the deploy action before these values overwrite it.
    WebLogicDeploySettings settings = new WebLogicDeploySettings();
    settings.setDeployAction(WebLogicPropertyGroup.DEPLOY_ACTION_51.getValue());
    settings.setDeployPassword(WebLogicPropertyGroup.DEPLOY_PASSWORD_51.getValue());
    settings.setDeployUnitName(WebLogicPropertyGroup.DEPLOY_UNIT_NAME_51.getValue());
    settings.setDeployOptions(WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_51.getValue());
    settings.setDeployVmParameters(WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_51.getValue());
    return settings;
  }

  /**
   * Save WebLogic Options settings into the project.
   */
  public void writeSettings(CommandLineDeploySettings settings, Project jbProject)
  {
    if (false == (settings instanceof WebLogicDeploySettings))
    {
      return;
    }
    WebLogicDeploySettings wlDeploySettings = (WebLogicDeploySettings)settings;
    // Writes the same five properties that readSettings reads, so a write followed by a read
    // returns the same values.
    WebLogicPropertyGroup.DEPLOY_ACTION_51.setValue(wlDeploySettings.getDeployAction());
    WebLogicPropertyGroup.DEPLOY_PASSWORD_51.setValue(wlDeploySettings.getDeployPassword());
    WebLogicPropertyGroup.DEPLOY_UNIT_NAME_51.setValue(wlDeploySettings.getDeployUnitName());
    WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_51.setValue(wlDeploySettings.getDeployOptions());
    WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_51.setValue(wlDeploySettings.getDeployVmParameters());
  }

  /**
   * Create deployment dialog specific version.
   */
  protected CommandLineDeployDialog createDeployDialog(Browser browser,
                                                       JBProject jbProject,
                                                       String[] jarFileNames,
                                                       CommandLineDeploySettings theSettings,
                                                       CommandLineEjbDeployer vendor)
  {
    // Returns null when vendor is not a 5.1 deployer. The settings are cast without a check, so
    // they must be a WebLogicDeploySettings.
    if (false == (vendor instanceof WebLogicEjbDeployer51))
    {
      return null;
    }

    return new WebLogicDeployDialog(browser,
                                    jbProject,
                                    jarFileNames,
                                    (WebLogicDeploySettings)theSettings,
                                    (WebLogicEjbDeployer51)vendor, false);
  }

  /**
   * Create concrete empty deploy settings specific to vendor.
   */
  protected CommandLineDeploySettings createDeploySettings()
  {
    // Starts on the deploy action with an empty password and unit name.
    return new WebLogicDeploySettings();
  }

  // ======================= Constructor =====================================

  public WebLogicEjbDeployer51()
  {
    super(false);
  }

  // ======================= public static OpenTool methods =====================================

  /**
   * registers WebLogicEjbDeployer51 with AppServerManager if
   * Enterprise is available.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    // Registration happens only with enterprise features enabled; otherwise AppServerManager never
    // receives this deployer.
    if (JBuilderInfo.isEnterpriseEnabled())
    {
      AppServerManager.registerEjbDeployer(new WebLogicEjbDeployer51(),
                                       WebLogicAppServer51.APP_SERVER_NAME,
                                       WebLogicAppServer51.APP_SERVER_VERSION);
    }
  }
}
