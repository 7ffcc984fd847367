/*
 * Registers a factory with the browser when the open tool starts. The factory builds a
 * UmlNodeViewer only for Java source or class file nodes, and only when
 * JBuilderInfo.isEnterpriseEnabled returns true; otherwise createNodeViewer returns null.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class UmlNodeViewerFactory implements NodeViewerFactory {
  public NodeViewer createNodeViewer(Context context) {
    NodeViewer nodeViewer = null;
    if (canDisplayNode(context.getNode())) {
      nodeViewer = new UmlNodeViewer(context);
    }
    return nodeViewer;
  }

  public boolean canDisplayNode(Node node) {
    return (JBuilderInfo.isEnterpriseEnabled() && (node instanceof JavaFileNode || node instanceof ClassFileNode));
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // A single factory instance is registered for all browsers, and it holds no state.
    Browser.registerNodeViewerFactory(new UmlNodeViewerFactory());
  }
}
