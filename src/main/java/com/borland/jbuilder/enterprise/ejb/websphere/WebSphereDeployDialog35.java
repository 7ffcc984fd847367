/*
 * Deploy dialog for the 3.5 edition. It maps each action title to the command word the deployer
 * receives, and it treats every action except list, start and stop as a deploy variation. The help
 * topic and the option controls come from the WebSphereEjbDeployer35. The constructor reads the
 * project's saved settings through that deployer and passes them to the parent dialog.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.jbuilder.enterprise.ejb.CommandLineDeployDialog;
import com.borland.jbuilder.enterprise.ejb.CommandLineDeployOptionsControls;
import com.borland.jbuilder.enterprise.ejb.DeployPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;

public class WebSphereDeployDialog35 extends CommandLineDeployDialog {

  public ZipHelpTopic getHelpTopic() {
    return getEjbDeployer().getHelpTopic();
  }

  protected boolean isSelectedActionDeployVariation() {
    String selectedAction = getSelectedAction();
    // DEPLOY, REDEPLOY and UNDEPLOY give true; a null selection also gives true, because equals on
    // each constant with null is false.
    return !DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE.equals(selectedAction)
       && !DeployPropertyGroup.START_CONTAINER_ACTION_TITLE.equals(selectedAction)
       && !DeployPropertyGroup.STOP_CONTAINER_ACTION_TITLE.equals(selectedAction);
  }

  protected void mapDeployActions() {
    // Deploy, redeploy and undeploy map to the distinct words create, update and delete.
    getDeployActions().put(DeployPropertyGroup.DEPLOY_ACTION_TITLE, "create");
    getDeployActions().put(DeployPropertyGroup.REDEPLOY_ACTION_TITLE, "update");
    getDeployActions().put(DeployPropertyGroup.UNDEPLOY_ACTION_TITLE, "delete");
    getDeployActions().put(DeployPropertyGroup.LIST_DEPLOYMENTS_ACTION_TITLE, "list");
    // The deployer passes these command words on, so start and stop name the container alike.
    getDeployActions().put(DeployPropertyGroup.START_CONTAINER_ACTION_TITLE, "start container");
    getDeployActions().put(DeployPropertyGroup.STOP_CONTAINER_ACTION_TITLE, "stop container");
  }

  protected CommandLineDeployOptionsControls createDeployOptionsControls() {
    // Throws ClassCastException if the dialog was given a deployer of another type.
    return ((WebSphereEjbDeployer35)getEjbDeployer()).createDeployOptionsControls();
  }

  public WebSphereDeployDialog35(Browser browser, JBProject project, String[] selectedFiles, WebSphereDeploySettings35 settings, WebSphereEjbDeployer35 ejbDeployer, boolean cancelAndDeploy) {
    // readSettings is called on ejbDeployer while the arguments are evaluated, so a null deployer
    // throws before the parent constructor runs.
    super(browser, project, selectedFiles, settings, ejbDeployer, ejbDeployer.readSettings(project), cancelAndDeploy);
  }

}
