package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

/**
 * Registered as an open tool, so every node of these three kinds gets a Javadoc view.
 */
public class JavadocViewerFactory implements NodeViewerFactory {
  /**
   * Create a viewer for any .java, .class, or PackageNode, which will display
   * javadoc.
   * @param context Context
   * @return the viewer, or null if the node cannot be displayed
   */
  public NodeViewer createNodeViewer(Context context) {
    if (canDisplayNode(context.getNode())) {
      return new JavadocViewer(context);
    }
    return null;
  }

  public boolean canDisplayNode(Node node) {
    return node instanceof JavaFileNode || node instanceof ClassFileNode ||
        node instanceof PackageNode;
  }

  /**
   * Registered whatever the edition; in non-pro editions classes without docs fall back to
   * NoJavadoc.html instead of a generated page.
   */
  public static void initOpenTool(byte major, byte minor) {
    Browser.registerNodeViewerFactory(new JavadocViewerFactory());
  }
}
