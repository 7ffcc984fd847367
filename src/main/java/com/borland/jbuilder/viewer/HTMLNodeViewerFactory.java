package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

/**
 * This factory is responsible for creating HTMLNodeViewer instances.
 */

public class HTMLNodeViewerFactory implements NodeViewerFactory {
  /**
   * Creates a NodeViewer (Actually an HTMLNodeViewer) to handle the given
   * Node.
   * @param context the Context object allowing the various views to be opened.
   * @return the created NodeViewer if successful; null, otherwise.
   */
  public NodeViewer createNodeViewer(Context context) {
    if (canDisplayNode(context.getNode()))
      return new HTMLNodeViewer(context);
    return null;
  }

  /**
   * Determines whether this NodeViewerFactory can handle the given node.
   * @param node the node in question
   * @return true if this NodeViewerFactory can handle the given node; false,
   * otherwise.
   */
  public boolean canDisplayNode(Node node) {
    // HTML file nodes whose names end in .jsp, ignoring case, are left to other viewers.
    return (node instanceof HTMLFileNode) && checkJsp(node);
  }

  protected boolean checkJsp(Node node){
    //we don't open .jsp files using ourselves
    return !node.getDisplayName().toLowerCase().endsWith(".jsp");
  }
  /**
   * This static method registers this NodeViewerFactory with the Browser.
   * @param major the major OpenTool version number
   * @param minor the minor OpenTool version number
   */
  public static void initOpenTool(byte major, byte minor) {
    Browser.registerNodeViewerFactory(new HTMLNodeViewerFactory());
  }

}
