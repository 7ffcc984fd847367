/*
 * Registers a viewer factory with the browser when the open tool is initialized. The factory
 * builds a BeansExpressViewer for any Java file node and returns null for every other node.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class BeansExpressViewerFactory implements NodeViewerFactory {

  public BeansExpressViewerFactory() {}

  public NodeViewer createNodeViewer(Context context) {
    if (canDisplayNode(context.getNode())) {
      return new BeansExpressViewer(context);
    }
    // Returning null tells the caller that this factory offers no viewer for the node.
    return null;
  }

  public boolean canDisplayNode(Node node) {
    return (node instanceof JavaFileNode);
  }

  // Open Tool initialization for factory

  public static void initOpenTool(byte major, byte minor) {
    Browser.registerNodeViewerFactory(new BeansExpressViewerFactory());
  }
}
