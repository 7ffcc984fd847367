/*
 * Diagram container that carries its own node, falls back on the inherited one, and paints opaque
 * only when that node's opaque-background property is set. Every constructor chains to the
 * three-argument form.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.primetime.node.Node;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.border.EmptyBorder;

public class UmlPanel extends UmlComponent
{
	private Node explicitNode;

	public boolean isOpaque()
	{
		return UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(getNode());
	}

	/**
	 * Gets the node associated with this panel.
	 * @return the node set for this panel, or the inherited node if none
	 * has been set
	 */
	public Node getNode()
	{
		if (explicitNode != null)
		{
			return explicitNode;
		}
		else
		{
			return super.getNode();
		}
	}

	public Rectangle getAbsLocation()
	{
		// Absolute offset paired with the current size.
		return new Rectangle(getAbsoluteOffset(), getSize());
	}

	private void initialize() throws Exception
	{
		this.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.setBackground(UmlPropertyGroup.BACKGROUND_COLOR.getColor());
	}

	public UmlPanel(LayoutManager layout,
					UmlObject umlObject,
					Node node)
	{
		super(layout, null, umlObject);
		this.explicitNode = node;

		// A given object's diagram node overrides the node argument.
		if (umlObject != null)
			explicitNode = umlObject.getDiagramNode();

		try
		{
			initialize();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public UmlPanel(LayoutManager layout, Node node)
	{
		this(layout, null, node);
	}

	public UmlPanel(Node node)
	{
		this(new FlowLayout(), node);
	}
}
