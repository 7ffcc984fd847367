/*
 * A command-line deploy dialog that maps the generic deploy, redeploy, undeploy and list titles to
 * the command words "deploy", "update", "undeploy" and "list". It lets the deployer build the
 * option controls, and it opens with the settings the deployer has saved for the project.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;

public class WebLogicDeployDialog extends CommandLineDeployDialog
{
  public ZipHelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_DWeblogicDeploySettings;
  }

  protected void mapDeployActions()
  {
    getDeployActions().put(DeployPropertyGroup.DEPLOY_ACTION_TITLE, "deploy");
    getDeployActions().put(DeployPropertyGroup.REDEPLOY_ACTION_TITLE, "update");
    getDeployActions().put(DeployPropertyGroup.UNDEPLOY_ACTION_TITLE, "undeploy");
    getDeployActions().put(DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE, "list");
  }

  /**
   * The deployer must be a WebLogicEjbDeployer51, because the cast relies on it.
   */
  protected CommandLineDeployOptionsControls createDeployOptionsControls()
  {
    return (((WebLogicEjbDeployer51)getEjbDeployer()).createDeployOptionsControls());
  }

  public WebLogicDeployDialog(
    Browser browser,
    JBProject project,
    String[] deployParams,
    WebLogicDeploySettings deploySettings,
    WebLogicEjbDeployer51 deployer,
    boolean forceDialogShow)
  {
    // The deployer's saved settings for this project are read at construction time and passed to
    // the parent dialog.
    super(browser, project, deployParams, deploySettings, deployer, deployer.readSettings(project), forceDialogShow);
  }
}
