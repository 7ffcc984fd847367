package com.borland.jbuilder.designer.ui.opt;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

/**
 * SelectBoxes is a generic frame for graphics
 **/

public interface SelectBoxes {

    /**
    * Specifies the colored box that's a hilite.
    * @param index the selection square to show
    * @param location where to draw the upper left corner of the boxes
    * @param size the new size of the component, specified by a Dimension in screen coordinates
    * @param thickness how thick the box should be drawn
    * @see java.awt.Point
    */

    public void show(int index, Point location, Dimension size, int thickness);

    /**
     * Associates this instance with the container the boxes are drawn on.
     *
     * @param c container to associate with this instance.
     */
    public void setContainer(Container c);

    /**
    * Hide the boxes
    * @param   slot the selection square to turn off.
    * @return  true if the slot actually existed.
    */
    public boolean hide(int slot);
    public boolean isVisible();

    /**
    * Hide all the select boxes
    */
    public void hideAll();
}
