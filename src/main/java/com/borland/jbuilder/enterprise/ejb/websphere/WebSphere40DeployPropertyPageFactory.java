/*
 * Builds the deploy property page for one file node: the factory keeps the app server and node it
 * was given, passes the target name to the superclass, and hands server and node to a new
 * WebSphere40DeployNodePropertyPage on each request.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * <p>Description: PropertyPageFactory for ear files to deploy.
 */
class WebSphere40DeployPropertyPageFactory
    extends PropertyPageFactory {
  private final WebSphereAppServer40 appServer;
  private final FileNode node;

  public PropertyPage createPropertyPage() {
    return new WebSphere40DeployNodePropertyPage(node, appServer);
  }

  WebSphere40DeployPropertyPageFactory(WebSphereAppServer40 appServer,
                                       FileNode node,
                                       String targetName) {
    super(targetName);
    this.appServer = appServer;
    this.node = node;
  }

}
