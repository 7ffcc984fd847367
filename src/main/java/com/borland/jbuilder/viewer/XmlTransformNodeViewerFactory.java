/*
 * Registers a viewer factory at open-tool initialization, only when JBuilderInfo.isProEnabled()
 * returns true. The factory builds an XmlTransformNodeViewer for contexts whose node is an
 * XMLFileNode and returns null for any other node.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class XmlTransformNodeViewerFactory implements NodeViewerFactory {
	/**
	 * The constructor is private, so the only instance is made by initOpenTool.
	 */
	private XmlTransformNodeViewerFactory() {
	}

	public NodeViewer createNodeViewer(Context context) {
		if (canDisplayNode(context.getNode()))
			return new XmlTransformNodeViewer(context);
		else
			return null;
	}

	public boolean canDisplayNode(Node node) {
		return node instanceof XMLFileNode;	
	}

	public static void initOpenTool(byte major, byte minor) {
		if (JBuilderInfo.isProEnabled())
			Browser.registerNodeViewerFactory(new XmlTransformNodeViewerFactory());
	}
}
