/*
 * Reuses the BES 5.0 deploy page's layout and its read/write logic for the 4.5 server. It
 * overrides only where values come from: the 4.5 property keys for container name, host name and
 * VM parameters, and the default VM parameters from BorlandAppServer45.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.MultipleNodeProperty;

public class BAS45DeployNodePropertyPage extends BES50DeployNodePropertyPage
{
  public BAS45DeployNodePropertyPage(FileNode node, BorlandAppServer45 targeting)
  {
    super(node, targeting);
  }

  protected String getDeployVmParamsFromAppServer()
  {
    // The cast requires the page's app server to be a BorlandAppServer45, as the constructor's
    // parameter ensures.
    return ((BorlandAppServer45)getAppServer()).getDeployVmParams(null);
  }

  protected MultipleNodeProperty getDeployContainerNameProperty()
  {
    return BESPropertyGroup.DEPLOY_CONTAINER_NAME_45;
  }

  protected MultipleNodeProperty getDeployHostNameProperty()
  {
    return BESPropertyGroup.DEPLOY_HOST_NAME_45;
  }

  protected MultipleNodeProperty getDeployVmParametersProperty()
  {
    return BESPropertyGroup.DEPLOY_VM_PARAMETERS_45;
  }
}
