/*
 * Registers with the Browser a factory that returns a TestNodeViewer for any FileNode and null for
 * every other node. initOpenTool is the registration entry point, and its version arguments are
 * ignored.
 */
package com.borland.primetime.ide.test;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;

public class TestNodeViewerFactory implements NodeViewerFactory {

  public NodeViewer createNodeViewer(Context context) {
    // A null node fails the instanceof test, so it also yields null.
    if(canDisplayNode(context.getNode())) {
      return new TestNodeViewer(context);
    }
    return null;
  }

  public boolean canDisplayNode(Node node) {
    return(node instanceof FileNode);
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    Browser.registerNodeViewerFactory(new TestNodeViewerFactory());
  }

}
