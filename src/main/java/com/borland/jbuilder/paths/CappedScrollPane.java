package com.borland.jbuilder.paths;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * This class imposes special behaviours on the preferred size of the
 * target component: the width is kept between 200 and 400, and the height
 * is fixed at 200.
 */

class CappedScrollPane extends JScrollPane
{
    CappedScrollPane(Component target)
    {
        super(target);
    }

    public Dimension getPreferredSize()
    {
        Dimension prefSize =  super.getPreferredSize();

		// Impose a minimum width of 200, make sure that the width is not 
		// more than 400 either.

        prefSize.width = Math.max(200, Math.min(400, prefSize.width));

		// Now set the height to a fixed 200; the content scrolls if it does
		// not fit.

        prefSize.height = 200;

        return prefSize;
    }
}
