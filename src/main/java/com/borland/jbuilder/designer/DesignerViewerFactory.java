package com.borland.jbuilder.designer;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

/**
 * Makes the Design tab (a DesignerViewer) of a Java source file of a JBuilder project.
 */
public class DesignerViewerFactory implements NodeViewerFactory {

  public NodeViewer createNodeViewer(Context context) {
    // A node that canDisplayNode rejects gets null and no viewer.
    return canDisplayNode(context.getNode()) ? new DesignerViewer(context) : null;
  }

  public boolean canDisplayNode(Node node) {
    // A Java file that belongs to no JBProject gets no Design tab.
    return node instanceof JavaFileNode && node.getProject() instanceof JBProject;
  }
}
