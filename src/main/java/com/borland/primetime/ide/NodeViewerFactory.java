package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

/**
 * This interface defines factory methods for creating a NodeViewer.
 */
public interface NodeViewerFactory {

/**
 * Creates a NodeViewer for the specified Context.
 * Must return null if it cannot create a NodeViewer.
 * @param context a Context instance
 * @return a NodeViewer instance, or null if unable to create one
 */
  public com.borland.primetime.ide.NodeViewer createNodeViewer(
      Context context);

/**
 * Returns true if the specified node can be displayed by this NodeViewer implementation.
 * @param node a Node to display
 * @return true if the NodeViewer can display the Node
 */
  public boolean canDisplayNode(Node node);

}
