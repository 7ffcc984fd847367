/*
 * Sets up the command-line deploy dialog for iPlanet. It maps the shared deploy action titles to
 * the command words "deploy", "redeploy", "undeploy" and "list", which match the action constants
 * in IASDeploySettings. It also supplies the IAS60 options panel and a fixed help topic, and seeds
 * the base dialog with settings the given deployer reads back for the project.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;

public class IASDeployDialog extends CommandLineDeployDialog {
  public ZipHelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DIASDeploySettings;
  }


  /**
   * Each inherited action title is paired with the word passed on the command line, so adding an
   * action means adding both a title and its word here.
   */
  protected void mapDeployActions() {
    getDeployActions().put(DeployPropertyGroup.DEPLOY_ACTION_TITLE, "deploy");
    getDeployActions().put(DeployPropertyGroup.REDEPLOY_ACTION_TITLE, "redeploy");
    getDeployActions().put(DeployPropertyGroup.UNDEPLOY_ACTION_TITLE, "undeploy");
    getDeployActions().put(DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE, "list");
  }

  protected CommandLineDeployOptionsControls createDeployOptionsControls(){
    return new IAS60DeployOptionsControls();
  }

  public IASDeployDialog(Browser browser, JBProject prj, String[] files,
                            IASDeploySettings deploySettings, IAS60EjbDeployer logicalEjbDeployer, boolean trimByClassPath) {
    // readSettings is evaluated as a constructor argument, so a null logicalEjbDeployer throws
    // NullPointerException before the base dialog is built.
    super(browser, prj, files, deploySettings, logicalEjbDeployer, logicalEjbDeployer.readSettings(prj),trimByClassPath);
  }
}
