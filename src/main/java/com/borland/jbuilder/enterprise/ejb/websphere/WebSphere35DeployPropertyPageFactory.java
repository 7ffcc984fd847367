package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * The factory of the WebSphere 3.5 deploy page of a node, named after the server.
 */
class WebSphere35DeployPropertyPageFactory extends PropertyPageFactory {
  private final WebSphereAppServer35 appServer;
  private final FileNode node;

  /**
   * Each call makes a new page for the node and server fixed when this factory was built.
   */
  public PropertyPage createPropertyPage() {
    return new WebSphere35DeployNodePropertyPage(node, appServer);
  }

  WebSphere35DeployPropertyPageFactory(WebSphereAppServer35 appServer, FileNode node, String targetName) {
    // targetName is the title given to PropertyPageFactory; node and server are kept so every page
    // made later edits the same node for the same server.
    super(targetName);
    this.appServer = appServer;
    this.node = node;
  }
}
