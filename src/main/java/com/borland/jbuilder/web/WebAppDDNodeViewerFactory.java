package com.borland.jbuilder.web;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;

/** Returns a NodeViewer for a web application's deployment descriptor node. */
public class WebAppDDNodeViewerFactory implements NodeViewerFactory {
  public NodeViewer createNodeViewer(Context context) {
    if (canDisplayNode(context.getNode())) {
      DeploymentDescriptorSupport[] ddSupport =
          WebServerPropertyGroup.getDeploymentDescriptors(context.getNode().getProject());
      // The descriptor type is chosen by comparing its file name with the node's display name
      // exactly; no match yields no viewer.
      for (int i = 0; i < ddSupport.length; i++)
        if (ddSupport[i].getFileName().equals(context.getNode().getDisplayName()))
          return ddSupport[i].getViewer(context);
    }
    return null;
  }

  /**
   * Returns true if this factory can create a viewer and editor pair for the node.
   * @param node the node for potential display in the viewer.
   * @return true if a viewer and editor pair can be created for this node.
   */
  public boolean canDisplayNode(Node node) {
    return node instanceof FileNode
        && WebContextNode.matchDeploymentDescriptorNode((FileNode) node) != null;
  }

  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isProEnabled())
      Browser.registerNodeViewerFactory(new WebAppDDNodeViewerFactory());
  }
}
