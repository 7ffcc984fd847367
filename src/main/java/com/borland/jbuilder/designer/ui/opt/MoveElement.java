package com.borland.jbuilder.designer.ui.opt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * MoveElements specify a component to move.  To move a bunch of MoveElements
 * pass them to a BatchMove's batchMove method.
 */

public class MoveElement {

  /**
   * A plain MoveElement has no size, so a batch move changes only its location.
   */
  Dimension getSize(){ return null; }
  Point      getLocation() { return location; }

  /**
   * Constructor.
   * @param component specifies the component to move
   * @param location where to move the component
   * @param visible whether the component is made visible after the move
   * @see java.awt.Point
   */
  public MoveElement(Component component, Point location, boolean visible) {
      this.component = component;
      this.location = location;
      this.visible = visible;
  }
  Component component;
  Point      location;
  boolean    visible;
}
