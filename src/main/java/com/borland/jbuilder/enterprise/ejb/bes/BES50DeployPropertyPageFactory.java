/*
 * Stores an app server and a file node and builds a new BES50DeployNodePropertyPage from them on
 * each createPropertyPage call; the name goes to PropertyPageFactory.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class BES50DeployPropertyPageFactory extends PropertyPageFactory {
    public PropertyPage createPropertyPage() {
        return new BES50DeployNodePropertyPage(fileNode, appServer);
    }

    private final BESAppServer50 appServer;
    private final FileNode fileNode;

    BES50DeployPropertyPageFactory(BESAppServer50 appServer, FileNode fileNode, String name) {
        super(name);
        this.appServer = appServer;
        this.fileNode = fileNode;
    }

}
