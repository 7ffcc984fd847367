package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.vfs.Url;

/**
 * Deploys EJBs to WebSphere 4.0 Advanced Edition through its XMLConfig tool, as for 3.5, with the
 * settings of 4.0 AE and the remote server home they add.
 */
public class WebSphereEjbDeployer40AE extends WebSphereEjbDeployer35 {

  /**
   * Each getter below returns the 4.0 AE property in place of the 3.5 one, so the inherited deploy
   * logic stores 4.0 AE settings apart from 3.5 settings.
   */
  protected WebSphereDeployOptionsControls35 createDeployOptionsControls() {
    return new WebSphereDeployOptionsControls40AE();
  }

  protected ProjectAutoArrayProperty getDeployJarNamesGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_JAR_NAMES_40_AE;
  }

  protected GlobalProperty getDeployOptionsGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_OPTIONS_40_AE;
  }

  protected GlobalProperty getDeployActionGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_ACTION_40_AE;
  }

  protected GlobalBooleanProperty getGenerateXmlGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_GENERATE_XML_40_AE;
  }

  protected GlobalProperty getRemoteJarLocationGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_REMOTE_JAR_LOCATION_40_AE;
  }

  protected GlobalProperty getContainerNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_CONTAINER_NAME_40_AE;
  }

  protected GlobalProperty getAppServerNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_APP_SERVER_NAME_40_AE;
  }

  protected GlobalProperty getNodeNameGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_NAME_40_AE;
  }

  protected MultipleNodeProperty getGenerateXmlNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_GENERATE_XML_40_AE;
  }

  protected MultipleNodeProperty getRemoteJarLocationNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_JAR_LOCATION_40_AE;
  }

  protected MultipleNodeProperty getContainerNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_CONTAINER_NAME_40_AE;
  }

  protected MultipleNodeProperty getAppServerNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_APP_SERVER_NAME_40_AE;
  }

  protected MultipleNodeProperty getNodeNameNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_NODE_NAME_40_AE;
  }

  protected GlobalProperty getVmParametersGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_VM_PARAMETERS_40_AE;
  }

  protected GlobalProperty getOptionsGlobalProperty() {
    return WebSpherePropertyGroup.DEPLOY_OPTIONS_40_AE;
  }

  protected MultipleNodeProperty getVmParametersNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_VM_PARAMETERS_40_AE;
  }

  protected MultipleNodeProperty getOptionsNodeProperty() {
    return WebSpherePropertyGroup.DEPLOY_NODE_OPTIONS_40_AE;
  }

  protected void saveSettingsForSelectedNode(CommandLineDeploySettings deploySettings, FileNode selectedNode) {
    super.saveSettingsForSelectedNode(deploySettings, selectedNode);
    // Only 4.0 AE settings carry a remote server home; other settings get just the inherited save.
    if (deploySettings instanceof WebSphereDeploySettings40AE) {
      String home = ((WebSphereDeploySettings40AE) deploySettings).getDeployRemoteServerHome();
      WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_SERVER_HOME_40_AE.setValue(selectedNode, home);
      // The home is also written to the companion node, when the project's app server gives one,
      // so both nodes keep the same home.
      AppServer appServer = AppServerManager.getAppServer(selectedNode.getProject());
      com.borland.primetime.node.Node companionNode = appServer.getCompanionNode(selectedNode);
      if (companionNode != null)
        WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_SERVER_HOME_40_AE.setValue(companionNode, home);
    }
  }

  protected void restoreSettingsForSelectedNode(CommandLineDeploySettings deploySettings, FileNode selectedNode) {
    super.restoreSettingsForSelectedNode(deploySettings, selectedNode);
    if (deploySettings instanceof WebSphereDeploySettings40AE) {
      String home = WebSpherePropertyGroup.DEPLOY_NODE_REMOTE_SERVER_HOME_40_AE.getValue(selectedNode);
      // An unset or empty stored home leaves the settings' current home in place instead of
      // clearing it.
      if (home != null && !home.equals(""))
        ((WebSphereDeploySettings40AE) deploySettings).setDeployRemoteServerHome(home);
    }
  }

  protected Url[] getDeployLibraryFullClassPath(String serverRoot, AppServer appServer) {
    // A server other than 4.0 AE gives an empty class path, never null.
    Url lib[] = new Url[0];
    if (appServer instanceof WebSphereAppServer40AE) {
      WebSphereAppServer40AE ae = (WebSphereAppServer40AE) appServer;
      // The XMLConfig library's class path is built against serverRoot.
      lib = ae.getFullLibraryClassPath(ae.getXmlConfigLibraryName(), ae.getXmlConfigLibraryClassPath(serverRoot));
    }
    return lib;
  }

  /**
   * The same name and version as in initOpenTool, so the shown version matches the one the
   * deployer is registered under.
   */
  protected String getVersionString() {
    return AppServer.makeFullName(WebSphereAppServer40AE.APP_SERVER_NAME,
                                  WebSphereAppServer40AE.APP_SERVER_VERSION);
  }

  public CommandLineDeploySettings readSettings(Project project) {
    // Unlike writeSettings this casts without a check, so super.readSettings must return
    // WebSphereDeploySettings40AE or a ClassCastException follows.
    CommandLineDeploySettings settings = super.readSettings(project);
    ((WebSphereDeploySettings40AE) settings).setDeployRemoteServerHome(
        WebSpherePropertyGroup.DEPLOY_REMOTE_SERVER_HOME_40_AE.getValue());
    return settings;
  }

  /**
   * The remote server home goes into a global property, not one of this project.
   */
  public void writeSettings(CommandLineDeploySettings deploySettings, Project project) {
    super.writeSettings(deploySettings, project);
    if (deploySettings instanceof WebSphereDeploySettings40AE)
      WebSpherePropertyGroup.DEPLOY_REMOTE_SERVER_HOME_40_AE.setValue(
          ((WebSphereDeploySettings40AE) deploySettings).getDeployRemoteServerHome());
  }

  public ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DWebsphereDeploySettings40_AE;
  }

  protected CommandLineDeploySettings createDeploySettings() {
    return new WebSphereDeploySettings40AE();
  }

  /**
   * Registered only when enterprise features are enabled, under the 4.0 AE name and version.
   */
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerEjbDeployer(new WebSphereEjbDeployer40AE(),
                                           WebSphereAppServer40AE.APP_SERVER_NAME,
                                           WebSphereAppServer40AE.APP_SERVER_VERSION);
    }
  }
}
