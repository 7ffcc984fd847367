/*
 * Non-opaque row that draws one horizontal line in the separator colour across its full width at
 * half its height, keeping the base preferred size; the constructor passes null for all three base
 * arguments.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class UmlSeparator extends UmlComponent
{
	public boolean isOpaque()
	{
		return false;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		g2.setColor(UmlPropertyGroup.COLOR_SEPARATOR_LINE.getColor());

		int y = getHeight()/2;
		g2.drawLine(0,y, getWidth(),y);

	}

	public Dimension getPreferredSize()
	{
		return super.getPreferredSize();
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public UmlSeparator()
	{
		super(null, null, null);
	}
}
