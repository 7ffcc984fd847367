/*
 * Registers a viewer factory for EAR group file nodes and builds an EarGrpNodeSourceViewer for
 * each.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.ide.Browser;

public class EarGrpNodeSourceViewerFactory
    implements com.borland.primetime.ide.NodeViewerFactory {

  public EarGrpNodeSourceViewerFactory() {
  }

  public com.borland.primetime.ide.NodeViewer createNodeViewer(
      com.borland.primetime.ide.Context context) {
    if (canDisplayNode(context.getNode()))
      return new EarGrpNodeSourceViewer(context);
    return null;
  }

  public boolean canDisplayNode(com.borland.primetime.node.Node node) {
    return (node instanceof EarGrpFileNode);
  }

  public static void initOpenTool(byte major, byte minor) {
    // Unlike the EJB factory, only enterprise support is required; no app server check is made.
    if (JBuilderInfo.isEnterpriseEnabled())
      Browser.registerNodeViewerFactory(new EarGrpNodeSourceViewerFactory());
  }
}
