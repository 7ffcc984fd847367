/*
 * Property page factory that keeps the EAR group node it was made for and builds a new connector
 * module page for it on each call.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class ConnectorModulePageFactory extends PropertyPageFactory {
  private final EarGrpFileNode node;

  public PropertyPage createPropertyPage() {
    return new ConnectorModulePropertyPage(node);
  }

  ConnectorModulePageFactory(EarGrpFileNode node, String title, String description) {
    super(title, description);
    this.node = node;
  }
}
