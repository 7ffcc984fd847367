/*
 * Draws a package as a tabbed box: a small tab at the top left sits above a bordered content panel
 * holding a caption and, unless members are hidden, a separator plus one editable text row per
 * package member. The constructor stores the hide flag and background colour before building the
 * children, because the build reads both. The fixed tab size sets the top inset that pushes the
 * content panel down, and it also drives the edge-geometry methods. paintBorder reads the content
 * panel's location to size the tab that it fills and outlines.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class UmlPackageComponent extends UmlComponent
{
	private Color backgroundColor;
	private UmlTextComponent captionComponent;
	private UmlPanel contentPanel;
	private boolean hideMembers;

	/**
	 * Tab width and height in pixels; edgeHeight is also the top inset that leaves room above the
	 * content panel for the tab.
	 */
	private static int edgeWidth = 32;
	private static int edgeHeight = 16;
	/**
	 * Floor on the preferred width, so a package with a short name is still 72 pixels wide.
	 */
	private static int minWidth = 72;
	/**
	 * Member row that leaves out the visibility marker the base class would draw.
	 */
	private class EditableTextComponent extends UmlEditableTextComponent
	{
		protected void updateVisibilityIndicator()
		{
			// Do not show visibility indicator for package members
		}

		EditableTextComponent(UmlObject umlObject)
		{
			super(umlObject);
		}
	}

	private void addToList(ArrayList list, JComponent component)
	{
		list.add(component);
	}

	public boolean isOpaque()
	{
		// Follows the opaque-background property of this component's node, the same check
		// paintBorder makes before filling the tab.
		return UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(getNode());
	}

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// For example, a natural width of 50 becomes 72, while 120 stays 120.
		size.width = Math.max(minWidth, size.width);
		return size;
	}

	public Dimension getMinimumSize()
	{
		// Minimum equals preferred, so layouts never squeeze the box below the width floor.
		return getPreferredSize();
	}

	public UmlTextComponent getCaptionComponent()
	{
		return captionComponent;
	}

	public int getTopEdgeWidth()
	{
		// Width of the top edge to the right of the tab, e.g. 200 - 32 = 168.
		return getWidth() - edgeWidth;
	}
	public int getBaseEdgeHeight()
	{
		// Height below the tab strip, e.g. 100 - 16 = 84.
		return getHeight() - edgeHeight;
	}

	public int getBaseEdgeOffset()
	{
		// Adds the tab height because the box proper starts below the tab.
		return super.getBaseEdgeOffset() + edgeHeight;
	}

	protected void paintBorder(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;

		// The content panel's y equals the top inset set in initialize, so it gives the tab
		// height; contentPanel exists only once that build has run.
		Point p = contentPanel.getLocation();

		int w = edgeWidth;
		int h = p.y;

		// The tab lies outside the content panel, so it is filled here only when the background is
		// opaque; otherwise the parent shows through.
		if (UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(getNode()))
		{
			g2.setColor(backgroundColor);
			g2.fillRect(0, 0, w, h);
		}

		// Only the top, left and right sides are drawn; the content panel's line border forms the
		// tab's bottom edge.
		g2.setColor(UmlPropertyGroup.COLOR_BORDERS.getColor());

		// Top
		g2.drawLine(0, 0, w, 0);

		// Left
		g2.drawLine(0, 0, 0, h);

		// Right
		g2.drawLine(w, 0, w, h);
	}

	private void initialize() throws Exception
	{
		contentPanel = new UmlPanel(getNode());
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBorder(BorderFactory.createLineBorder(
		UmlPropertyGroup.COLOR_BORDERS.getColor()));
		contentPanel.setBackground(backgroundColor);

		UmlPackage aPackage = (UmlPackage)umlObject;

		// Rows are gathered first and then added in order to a one-column grid, giving caption,
		// separator, then members.
		ArrayList components = new ArrayList();

		// Caption Component
		captionComponent = new UmlCaptionComponent(aPackage);
		captionComponent.setBackground(backgroundColor);
		addToList(components, captionComponent);

		// With members hidden, only the caption row is built, and no filler is added below it.
		if (!hideMembers)
		{
			// Separator line
			UmlSeparator separator = new UmlSeparator();
			addToList(components, separator);

			// Package Members
			//
			if (aPackage != null)
			{
				UmlObject[] members = aPackage.getMembers();
				for (int i=0; i<members.length; i++)
				{
					UmlTextComponent component =
						new EditableTextComponent(members[i]);
					component.setBackground(backgroundColor);
					addToList(components, component);
				}
			}

		}

		// The component itself takes the general background, while the inner panels keep the
		// package colour.
		setBackground(UmlPropertyGroup.BACKGROUND_COLOR.getColor());

		// Zero rows and one column stack every row in a single column at equal height.
		UmlPanel internalPanel =
		new UmlPanel(new GridLayout(0, 1, 0, 0),
			umlObject.getDiagramNode());
		internalPanel.setBackground(backgroundColor);

		for (int i=0; i<components.size(); i++)
		{
			JComponent component = (JComponent)components.get(i);
			internalPanel.add(component, null);
		}

		contentPanel.setLayout(new GridBagLayout());
		// Row 0 stretches horizontally but takes no extra height (weighty 0).
		contentPanel.add(internalPanel, new GridBagConstraints(0, 0,
			1, 1, 1, 0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 0), 0,0));

		if (!hideMembers)
		{
			// The filler in row 1 takes all spare height (weighty 1), keeping the rows packed at
			// the top of a box taller than its content.
			JComponent filler = new UmlPanel(getNode());
			filler.setBackground(backgroundColor);
			contentPanel.add(filler,
				new GridBagConstraints(0, 1, 1, 1, 0, 1,
			GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
			new Insets(0, 0, 0, 0), 0,0));
		}

		setLayout(new GridBagLayout());
		// The top inset of edgeHeight leaves the strip in which paintBorder draws the tab.
		add(contentPanel,  new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.NORTH, GridBagConstraints.BOTH,
		new Insets(edgeHeight, 0, 0, 0), 0,0));

	}

	public UmlPackageComponent(UmlPackage umlObject,
							   UmlMetaRelationship relationship,
							   boolean hideMembers, Color backgroundColor)
	{
		super(umlObject, relationship);
		this.hideMembers = hideMembers;
		this.backgroundColor = backgroundColor;

		// Build errors are printed, not thrown, so the constructor always returns, possibly with a
		// partly built component.
		try
		{
			initialize();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
