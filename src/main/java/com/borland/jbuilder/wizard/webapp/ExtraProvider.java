/*
 * Takes a node and its children, and returns the children to display.
 */
package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.node.Node;

public interface ExtraProvider
{
	public abstract Node[] addDisplayChildren(Node node, Node[] children);
}
