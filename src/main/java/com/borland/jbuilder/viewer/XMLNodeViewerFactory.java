/*
 * Registers, only when the pro-edition check passes, a factory that makes an XMLNodeViewer for
 * XMLFileNode nodes and returns null for any other node.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class XMLNodeViewerFactory implements NodeViewerFactory
{
  /**
   * Creates an XMLNodeViewer for XMLFileNode.
   * @param context Context
   * @return NodeViewer
   */
  public NodeViewer createNodeViewer(Context context)
  {
    // A null result tells the caller this factory cannot show the node.
    if (canDisplayNode(context.getNode()))
    {
      return new XMLNodeViewer(context);
    }
    return null;
  }

  /**
   * @param node Node
   * @return boolean
   */
  public boolean canDisplayNode(Node node)
  {
    // A null node fails the instanceof test and is rejected.
    if (!(node instanceof XMLFileNode)) return false;
    return true;
  }

  /**
   * @param major byte
   * @param minor byte
   */
  public static void initOpenTool(byte major, byte minor)
  {
    if (JBuilderInfo.isProEnabled())
    {
      Browser.registerNodeViewerFactory(new XMLNodeViewerFactory());
    }
  }

  /**
   * Private, so initOpenTool is the only place that creates a factory.
   */
  private XMLNodeViewerFactory()
  {
  }
}
