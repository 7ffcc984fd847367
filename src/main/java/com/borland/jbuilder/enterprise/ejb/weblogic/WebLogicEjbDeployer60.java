/*
 * Extends the 5.1 WebLogic deployer with the 6.0 set of global and per-node properties, the 6.0
 * settings type and the 6.0 command-line arguments. readSettings and writeSettings copy a
 * WebLogicDeploySettings60 to and from the global properties. saveSettingsForSelectedNode and
 * restoreSettingsForSelectedNode add the server name to the per-node data handled by the
 * superclass, and fill empty password and server name with defaults. getDeployActionOptions and
 * customizeSettingsForDeployCommand build the argument text, and initOpenTool registers an
 * instance with AppServerManager.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.EnterpriseUtils;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeploySettings;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public class WebLogicEjbDeployer60 extends WebLogicEjbDeployer51
{

  protected WebLogicDeployOptionsControls createDeployOptionsControls()
  {
    return new WebLogicDeployOptionsControls60();
  }

  /**
   * These getters hand the superclass the 6.0 property keys (suffix ".60"), so 6.0 settings are
   * stored apart from the 5.1 ones.
   */
  protected GlobalProperty getServerNameGlobalProperty() { return WebLogicPropertyGroup.DEPLOY_SERVER_60; }

  protected GlobalProperty getPasswordGlobalProperty() { return WebLogicPropertyGroup.DEPLOY_PASSWORD_60; }

  protected NodeProperty getServerNameNodeProperty() { return WebLogicPropertyGroup.DEPLOY_NODE_SERVER_60; }

  protected NodeProperty getPasswordNodeProperty() { return WebLogicPropertyGroup.DEPLOY_NODE_PASSWORD_60; }

  protected NodeProperty getUnitNameNodeProperty() { return WebLogicPropertyGroup.DEPLOY_NODE_UNIT_NAME_60; }

  /**
   * Returns an empty string, not null, when the system password property is unset, so callers can
   * append the result directly.
   */
  protected String getDefaultSystemPassword()
  {
    String fromProps = WebLogicPropertyGroup.SYSTEM_PASSWORD_60.getValue();
    return fromProps == null ? "" : fromProps;
  }

  /**
   * The default unit name comes from the URL of the node the app server treats as deployable for
   * this node, not from the node itself.
   */
  protected String getDefaultNodeUnitName(AppServer server, FileNode node)
  { return WebLogicDeploySettings.getDeployUnitNameBasedOnUrlName(server.getDeployableNode(node).getUrl()); }

  /**
   * The superclass stores the common fields first; the server name is then written to the node
   * and, when the app server reports a companion node, to that node too, so both read back the
   * same server.
   */
  protected void saveSettingsForSelectedNode(CommandLineDeploySettings settings, FileNode node)
  {
    super.saveSettingsForSelectedNode(settings, node);
    if (!(settings instanceof WebLogicDeploySettings60)) {return;}

    WebLogicDeploySettings60 wlSettings = (WebLogicDeploySettings60)settings;
    getServerNameNodeProperty().setValue(node, wlSettings.getDeployServerName());

    AppServer appServer = AppServerManager.getAppServer(node.getProject());
    Node companionNode =  appServer.getCompanionNode(node);

    if (companionNode != null)
      getServerNameNodeProperty().setValue(companionNode, wlSettings.getDeployServerName());
  }

  protected void restoreSettingsForSelectedNode(CommandLineDeploySettings settings, FileNode node)
  {
    super.restoreSettingsForSelectedNode(settings, node);
    if (!(settings instanceof WebLogicDeploySettings60)) {return;}

    WebLogicDeploySettings60 wlSettings = (WebLogicDeploySettings60)settings;
    String deployPassword = wlSettings.getDeployPassword();
    // A null or empty password is replaced by the system default, so a restored setting never
    // carries an empty password.
    if (deployPassword == null || deployPassword.equals(""))
      wlSettings.setDeployPassword(getDefaultSystemPassword());
    // now restore weblogic specific properties...
    String propVal = getServerNameNodeProperty().getValue(node);
    // A missing per-node server name falls back to DEFAULT_SERVER_NAME rather than staying empty.
    if (propVal == null || propVal.equals("")) propVal = WebLogicDeploySettings60.DEFAULT_SERVER_NAME;

    wlSettings.setDeployServerName(propVal);
  }

  /**
   * Builds the text as the password, then the unit name for any action except "list", then the
   * formatted jar for "deploy" and "update". For example, action "deploy", password "pw", unit
   * "Beans" and jar "b.jar" give "pw Beans " followed by the formatted "b.jar", while "list" gives
   * just "pw". The local unitName holds the jar name, not the unit name.
   */
  protected String getDeployActionOptions(WebLogicDeploySettings settings, JBProject project)
  {
    String action = settings.getDeployAction();
    String unitName = settings.getDeployJarName();
    StringBuffer result = new StringBuffer();
    result.append(settings.getDeployPassword());

    if (!"list".equals(action))             // list of deployed units should not include deployment unit as parameter
    {
      result.append(' ');
      result.append(settings.getDeployUnitName());
      if ("deploy".equals(action) || "update".equals(action))
      {
        result.append(' ');
        result.append(AppServer.formatJarFileParameter(unitName));
      }
    }
    return result.toString();
  }

  protected CommandLineDeploySettings getDefaultDeploySettings(JBProject project)
  {
    // Settings of another type are returned unchanged; 6.0 settings get the system password and
    // the default server name.
    CommandLineDeploySettings settings = super.getDefaultDeploySettings(project);
    if (!(settings instanceof WebLogicDeploySettings60)) {return settings;}

    WebLogicDeploySettings60 wlSettings = (WebLogicDeploySettings60)settings;
    wlSettings.setDeployPassword(getDefaultSystemPassword());
    wlSettings.setDeployServerName(WebLogicDeploySettings60.DEFAULT_SERVER_NAME);
    return wlSettings;
  }

  /**
   * Puts a "-component" argument in front of the deploy options, one for the
   * deployment unit or one for each selected jar and war archive of an EAR.
   *
   * @param settings the command line deployment parameters
   * @param project the jbuilder project
   * @param runParams list of string entries with command line options
   * @return the customized CommandLineDeploySettings
   */
  protected CommandLineDeploySettings customizeSettingsForDeployCommand(CommandLineDeploySettings settings, JBProject project, ArrayList runParams)
  {
    // The cast expects the superclass to return a WebLogicDeploySettings60. For "list" no
    // -component arguments are added.
    WebLogicDeploySettings60 newSettings = (WebLogicDeploySettings60)super.customizeSettingsForDeployCommand(settings, project, runParams);
    if ("list".equals(newSettings.getDeployAction())) return newSettings;

    StringBuffer options = new StringBuffer();
    // Despite its name, pwd holds the deploy server name, which is appended after each component
    // name.
    String pwd = newSettings.getDeployServerName();
    String unitName = newSettings.getDeployJarName();
    // With a null jar name no component argument is added, and the options are written back
    // unchanged.
    if (unitName != null)
    {
      if (unitName.endsWith(".ear"))
      {
        // For an EAR, each selected archive with extension "jar" or "war" gives one -component
        // argument, named without its extension. Null entries and other types are skipped, and a
        // null array adds nothing.
        Url urls[] = EarGrpUtils.getSelectedArchives(unitName, project);
        if (urls != null)
        {
          for (int j = 0; j < urls.length; j++)
          {
            if (urls[j] == null) continue;
            String ext = urls[j].getFileExtension();
            if ("jar".equals(ext) || "war".equals(ext))
              addComponentArg(options, EnterpriseUtils.getUrlNameNoExtension(urls[j]), pwd);
          }
        }
      }
      else
        addComponentArg(options, newSettings.getDeployUnitName(), pwd);
    }

    // Component arguments are placed before the existing options. For example, unit "Beans",
    // server "srv" and options "-x" give "-component Beans:srv -x".
    options.append(newSettings.getDeployOptions());
    newSettings.setDeployOptions(options.toString());
    return newSettings;
  }

  protected void addComponentArg(StringBuffer sb, String unitName, String deployServer)
  {
    // The trailing space keeps the next component or option separate from this one.
    sb.append("-component "); sb.append(unitName);
    sb.append(':'); sb.append(deployServer);
    sb.append(' ');
  }

  protected GlobalProperty getVmParametersGlobalProperty()
  { return WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_60; }

  protected GlobalProperty getOptionsGlobalProperty()
  { return WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_60; }

  protected MultipleNodeProperty getVmParametersNodeProperty()
  { return WebLogicPropertyGroup.DEPLOY_NODE_VM_PARAMETERS_60; }

  protected MultipleNodeProperty getOptionsNodeProperty()
  { return WebLogicPropertyGroup.DEPLOY_NODE_OPTIONAL_PARAMETERS_60; }

  public CommandLineDeploySettings readSettings(Project project)
  {
    // The project argument is not used; all six values come from global properties.
    WebLogicDeploySettings60 newSettings = new WebLogicDeploySettings60();
    newSettings.setDeployAction(WebLogicPropertyGroup.DEPLOY_ACTION_60.getValue());
    newSettings.setDeployPassword(WebLogicPropertyGroup.DEPLOY_PASSWORD_60.getValue());
    newSettings.setDeployUnitName(WebLogicPropertyGroup.DEPLOY_UNIT_NAME_60.getValue());
    newSettings.setDeployOptions(WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_60.getValue());
    newSettings.setDeployVmParameters(WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_60.getValue());
    newSettings.setDeployServerName(WebLogicPropertyGroup.DEPLOY_SERVER_60.getValue());
    return newSettings;
  }

  public void writeSettings(CommandLineDeploySettings settings, Project project)
  {
    // Settings of any other type are ignored, so nothing is written for them.
    if (!(settings instanceof WebLogicDeploySettings60)) {return;}

    WebLogicDeploySettings60 newSettings = (WebLogicDeploySettings60)settings;
    WebLogicPropertyGroup.DEPLOY_ACTION_60.setValue(newSettings.getDeployAction());
    WebLogicPropertyGroup.DEPLOY_PASSWORD_60.setValue(newSettings.getDeployPassword());
    WebLogicPropertyGroup.DEPLOY_UNIT_NAME_60.setValue(newSettings.getDeployUnitName());
    WebLogicPropertyGroup.DEPLOY_OPTIONAL_PARAMETERS_60.setValue(newSettings.getDeployOptions());
    WebLogicPropertyGroup.DEPLOY_VM_PARAMETERS_60.setValue(newSettings.getDeployVmParameters());
    WebLogicPropertyGroup.DEPLOY_SERVER_60.setValue(newSettings.getDeployServerName());
  }

  protected String getVersionString()
  { return AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION); }

  protected CommandLineDeploySettings createDeploySettings()
  { return new WebLogicDeploySettings60(); }

  public static void initOpenTool(byte major, byte minor)
  {
    // The deployer is registered only when enterprise features are enabled, under the same name
    // and version pair that getVersionString builds.
    if (JBuilderInfo.isEnterpriseEnabled())
      AppServerManager.registerEjbDeployer(new WebLogicEjbDeployer60(),
                                           WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION);
  }
}
