/*
 * Registers a viewer factory for EJB group file nodes and builds an EJBGRPNodeViewer for each such
 * node.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.Browser;

public class EJBGRPNodeViewerFactory
    implements com.borland.primetime.ide.NodeViewerFactory {
  public EJBGRPNodeViewerFactory() {
  }

  public com.borland.primetime.ide.NodeViewer createNodeViewer(
      com.borland.primetime.ide.Context context) {
    // Any node that is not an EJBGRPFileNode gets null.
    if (canDisplayNode(context.getNode()))
      return new EJBGRPNodeViewer(context);
    return null;
  }

  public boolean canDisplayNode(com.borland.primetime.node.Node node) {
    return (node instanceof EJBGRPFileNode);
  }

  public static void initOpenTool(byte major, byte minor) {
    // Registration happens only when enterprise support is enabled and the Borland app server is
    // present.
    if (JBuilderInfo.isEnterpriseEnabled() &&
        EjbEnablement.isBorlandAppServerPresent()) {
      Browser.registerNodeViewerFactory(new EJBGRPNodeViewerFactory());
    }
  }
}
