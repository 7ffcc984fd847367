/*
 * Property page factory bound to one iAS 6.0 server and one file node; each createPropertyPage
 * call builds a new IAS60DeployNodePropertyPage for them, and the title goes to the base factory.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class IAS60DeployPropertyPageFactory extends PropertyPageFactory {
    private final IAS60AppServer server;
    private final FileNode node;

    public PropertyPage createPropertyPage() {
      return new IAS60DeployNodePropertyPage(node, server);
    }

	IAS60DeployPropertyPageFactory(IAS60AppServer iAS60AppServer, FileNode fileNode, String title) {
	    super(title);
	    server = iAS60AppServer;
	    node = fileNode;
	}
}
