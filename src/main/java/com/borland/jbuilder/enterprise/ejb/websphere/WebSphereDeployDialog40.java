/*
 * Deploy dialog for the 4.0 edition. It maps four action titles to the deployer's command words
 * and has no start or stop container entries. Its option controls are a new
 * WebSphereDeployOptionsControls40 rather than ones made by the deployer, and its help topic comes
 * from the deployer.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;

public class WebSphereDeployDialog40 extends CommandLineDeployDialog {

  public ZipHelpTopic getHelpTopic() {
    return getEjbDeployer().getHelpTopic();
  }

  protected void mapDeployActions() {
    getDeployActions().put(DeployPropertyGroup.DEPLOY_ACTION_TITLE, "install");
    // Redeploy sends the same "install" word as deploy, so the deployer gets no separate redeploy
    // command.
    getDeployActions().put(DeployPropertyGroup.REDEPLOY_ACTION_TITLE, "install");
    getDeployActions().put(DeployPropertyGroup.UNDEPLOY_ACTION_TITLE, "uninstall");
    getDeployActions().put(DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE, "list");
  }

  protected CommandLineDeployOptionsControls createDeployOptionsControls() {
    return new WebSphereDeployOptionsControls40();
  }

  public WebSphereDeployDialog40(Browser browser, JBProject project, String[] selectedFiles, WebSphereDeploySettings40 settings, WebSphereEjbDeployer40 ejbDeployer, boolean cancelAndDeploy) {
    // Project settings are read through ejbDeployer while the arguments are evaluated, so it must
    // not be null.
    super(browser, project, selectedFiles, settings, ejbDeployer, ejbDeployer.readSettings(project), cancelAndDeploy);
  }

}
