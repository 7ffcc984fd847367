/*
 * Draws a package as an outline around other diagram components: a caption tab at the top left
 * over an inner bordered panel. The constructor builds the tab and inner panel through the base
 * class's add. After that, the overridden add with constraints forwards children into the inner
 * panel and records from their constraints whether the layout is indented. The inner panel's width
 * depends on the tab's text width and that flag. getRelationship turns the stored type code into a
 * new relationship object with the package at both ends.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlMetaAssociation;
import com.borland.jbuilder.uml.model.UmlMetaDependency;
import com.borland.jbuilder.uml.model.UmlMetaGeneralization;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.node.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.border.EmptyBorder;

public class UmlPackageOutlinePanel extends UmlPanel
{
	private UmlPackage umlPackage;
	private Color backgroundColor;

	private UmlTextComponent tab;
	private UmlComponent innerPanel;

	/**
	 * Type code read by getRelationship; codes other than 100, 101 and 102 give null.
	 */
	private int relationshipType;
	/**
	 * Overwritten by each add with GridBagConstraints and read by the inner panel when sizing.
	 */
	private boolean indentedLayout;

	// Width factors applied to the tab text width
	private static final double WIDE_FACTOR = 1.75;
	private static final double NARROW_FACTOR = 1.25;

	/**
	 * Static accessors let the inner class reach the outer fields through its stored outlinePanel
	 * reference.
	 */
	static UmlPackage getUmlPackage(UmlPackageOutlinePanel outlinePanel)
	{
		return outlinePanel.umlPackage;
	}
	static UmlTextComponent getTab(UmlPackageOutlinePanel outlinePanel)
	{
		return outlinePanel.tab;
	}
	static boolean isIndentedLayout(UmlPackageOutlinePanel outlinePanel)
	{
		return outlinePanel.indentedLayout;
	}

	private class InnerPanel extends UmlPanel
	{
		/**
		 * Set to the enclosing panel in the constructor.
		 */
		private final UmlPackageOutlinePanel outlinePanel;

		public UmlObject getUmlObject()
		{
			return getUmlPackage(outlinePanel);
		}

		protected void paintBorder(Graphics g)
		{
			Graphics2D g2 = (Graphics2D)g;

			g2.setColor(UmlPropertyGroup.COLOR_OUTLINE_BORDERS.getColor());
			g2.setStroke(UmlPropertyGroup.solidLine);

			// Width and height minus one keep the right and bottom lines inside the component.
			g2.drawRect(0, 0, getWidth()-1, getHeight()-1);
		}

		public Dimension getPreferredSize()
		{
			Dimension size = super.getPreferredSize();
			// Takes the largest of three values: tab text width times 1.75 when indented or 1.25
			// otherwise, plus 0.5 before truncation; 24 pixels; and the layout's own width. E.g. a
			// 40-pixel indented text gives 70.5, cast to 70, unless the natural width is larger.
			size.width = (int) Math.
			max(Math.max(getTab(outlinePanel).calculateTextWidth() *
			(isIndentedLayout(outlinePanel) ?
			WIDE_FACTOR : NARROW_FACTOR) + 0.5,
			24.0),
			size.getWidth());

			return size;
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

		InnerPanel(Node node)
		{
			super(node);
			outlinePanel = UmlPackageOutlinePanel.this;
		}
	}

	private class Tab extends UmlCaptionComponent
	{
		/**
		 * Draws three sides only, so the tab opens onto the inner panel's border below it.
		 */
		protected void paintBorder(Graphics g)
		{
			Graphics2D g2 = (Graphics2D)g;

			g2.setColor(UmlPropertyGroup.COLOR_OUTLINE_BORDERS.getColor());
			g2.setStroke(UmlPropertyGroup.solidLine);


			int w = getWidth();
			int h = getHeight();

			// Top line
			g2.drawLine(0, 0, w-1, 0);

			// Left line
			g2.drawLine(0, 0, 0, h-1);

			// Right line
			g2.drawLine(w-1, 0, w-1, h-1);
		}

		Tab(UmlPackage umlPackage)
		{
			super(umlPackage);
		}
	}

	/**
	 * Children go into the inner panel, not this panel; initialize uses super.add for its own two
	 * children because innerPanel does not exist yet.
	 */
	public void add(Component component, Object constraints)
	{
		if (constraints instanceof GridBagConstraints)
		{
			GridBagConstraints cons = (GridBagConstraints)constraints;
			// Indented means centered, filling both ways, with a positive left inset; e.g. CENTER,
			// BOTH and a left inset of 10 set true, while a left inset of 0 sets false.
			// Constraints that are not GridBagConstraints leave the flag unchanged.
			indentedLayout =
			cons.anchor == GridBagConstraints.CENTER &&
						   cons.fill == GridBagConstraints.BOTH &&
						   cons.insets.left > 0;
		}

		innerPanel.add(component, constraints);
	}

	protected void paintChildren(Graphics g)
	{
		super.paintChildren(g);
	}

	/**
	 * Empty, so this panel draws no border of its own; the tab and inner panel draw the outline.
	 */
	protected void paintBorder(Graphics g)
	{
	}

	public UmlMetaRelationship getRelationship()
	{
		// Each call makes a new object whose source and target are both this package.
		switch(relationshipType)
		{
			case 100:
				return new UmlMetaAssociation(umlPackage, umlPackage, false);
			case 101:
				return new UmlMetaDependency(umlPackage, umlPackage, false);
			case 102:
				return new UmlMetaGeneralization(umlPackage, umlPackage, false);
			default:
				return null;
		}
	}

	public int getTopEdgeWidth()
	{
		// Top edge to the right of the tab.
		return getWidth()-tab.getWidth();
	}
	public int getBaseEdgeHeight()
	{
		return getHeight()-tab.getHeight();
	}

	public int getBaseEdgeOffset()
	{
		// The box proper starts below the tab, so the tab height is added.
		return super.getBaseEdgeOffset() + tab.getHeight();
	}

	public int getTopEdgeWidthForLayout()
	{
		// Uses the tab's measured text width rather than its laid-out width.
		return tab.measureTextWidth();
	}

	private void initialize() throws Exception
	{
		tab = new Tab(umlPackage);
		tab.setBackground(backgroundColor);
		tab.setBorder(new EmptyBorder(4, 4, 4, 4));

		innerPanel = new InnerPanel(getNode());
		innerPanel.setLayout(new GridBagLayout());
		innerPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
		innerPanel.setBackground(backgroundColor);

		// Replaces whatever layout the constructor passed to the base class.
		this.setLayout(new GridBagLayout());
		// The tab in row 0 keeps its natural size at the top left; the inner panel in row 1 fills
		// all remaining space.
		super.add(tab, new GridBagConstraints(0, 0, 1, 1, 1, 0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 0, 0));
		super.add(innerPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 0, 0, 0), 0, 0));
	}

	public UmlPackageOutlinePanel(LayoutManager layout, UmlPackage umlPackage,
								  int relationshipType, Node node,
								  Color backgroundColor)
	{
		super(layout, umlPackage, node);
		this.umlPackage = umlPackage;
		this.relationshipType = relationshipType;
		this.backgroundColor = backgroundColor;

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
