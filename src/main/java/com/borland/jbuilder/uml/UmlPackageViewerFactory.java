package com.borland.jbuilder.uml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.ide.NodeViewerFactoryFilter;
import com.borland.primetime.node.Node;

import java.util.ArrayList;

/**
 * Factory that creates the UML package viewer in the JBuilder IDE for
 * package nodes.
 *
 */
public class	UmlPackageViewerFactory implements NodeViewerFactoryFilter, NodeViewerFactory
{
	/**
	 * Moves this factory to the end of the list so other viewers for the node come first; only the
	 * first match is moved.
	 */
	public ArrayList filterNodeViewerFactories(ArrayList	viewers,	Context	context)
	{
		for (int i = 0; i < viewers.size(); i++)
		{
			if (viewers.get(i) instanceof	UmlPackageViewerFactory)
			{
				// Move this factory to the end of the list
				viewers.add(viewers.remove(i));
				break;
			}
		}
		return viewers;
	}

	public NodeViewer createNodeViewer(Context context)
	{
		return canDisplayNode(context.getNode()) ? new UmlPackageViewer(context) : null;
	}

	public boolean canDisplayNode(Node node)
	{
		// The viewer is offered only for package nodes, and only when the enterprise features are
		// enabled.
		return JBuilderInfo.isEnterpriseEnabled() && node instanceof PackageNode;
	}

	/**
	 * Registers this viewer factory with the browser.
	 */
	public static void initOpenTool(byte majorVersion, byte minorVersion)
	{
		Browser.registerNodeViewerFactory(new UmlPackageViewerFactory());
	}
}
