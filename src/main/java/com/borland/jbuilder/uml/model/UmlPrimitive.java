package com.borland.jbuilder.uml.model;

import com.borland.primetime.node.Node;

/**
 * UmlPrimitive - a simple Java type - such as "String, char, int". 
 * @see UmlClass
 */

public class UmlPrimitive extends UmlObject {
	/**
	* Return the diagram node, as a primitive has no node of its own.
	*/
	public Node getMyNode() {
		// Primitives have no node of their own, so the diagram node stands in and may be null.
		return getDiagramNode();
	}
	public int getType() {
		return UmlType.PRIMITIVE;
	}
	public UmlPrimitive(Node node, String name, int flags) {
		super(node, name, flags);
	}
	private String label;
}
