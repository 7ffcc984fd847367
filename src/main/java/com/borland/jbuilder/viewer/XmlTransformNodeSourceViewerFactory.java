/*
 * Registers a viewer factory at open-tool initialization, only when JBuilderInfo.isProEnabled()
 * returns true. The factory builds an XmlTransformNodeSourceViewer for any context whose node is
 * an XMLFileNode and returns null for every other node.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class XmlTransformNodeSourceViewerFactory implements NodeViewerFactory {

	public NodeViewer createNodeViewer(Context context) {
		if (canDisplayNode(context.getNode()))
			return new XmlTransformNodeSourceViewer(context);
		else
			return null;
	}

	public boolean canDisplayNode(Node node) {
		return node instanceof XMLFileNode;
	}

    /**
     * The constructor is private, so instances come only from initOpenTool.
     */
    private XmlTransformNodeSourceViewerFactory() {
    }

    public static void initOpenTool(byte major, byte minor) {
        if (JBuilderInfo.isProEnabled())
            Browser.registerNodeViewerFactory(new XmlTransformNodeSourceViewerFactory());
    }

}
