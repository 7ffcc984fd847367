package com.borland.jbuilder.designer.ui.opt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * BoundsElements specify a component and a bounds.  To move a bunch of BoundsElements
 * pass them to a BatchMove's batchMove method.
 **/

public class BoundsElement extends MoveElement {
  Dimension size;

  /**
   * Overrides the null size of MoveElement, so a batch move also resizes this element.
   */
  Dimension getSize() { return size; }

  /**
   * Constructor.
   * @param component specifies the component to move
   * @param location where to draw the upper left corner of the component
   * @param size the new size of the component in (screen coordinates)
   * @param visibility whether the component is made visible after the move
   * @see java.awt.Point
   */
  public BoundsElement(Component component, Point location, Dimension size, boolean visibility) {
    super(component, location, visibility);
    this.size = size;
  }

}
