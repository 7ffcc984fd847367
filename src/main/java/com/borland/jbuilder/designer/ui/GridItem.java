package com.borland.jbuilder.designer.ui;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * GridItem holds the bounds, insets and grid position of a node.
 *
 */
class GridItem {

  public GridItem(ModelNode node){
      // The bounds are captured once at construction; later moves of the component are not
      // reflected.
      bounds = node.getLiveComponent().getBounds();
      this.node = node;
  }

  /**
   * insets contain the space that represents border space, space not eligible for
   * designer controlled spacing.
   */
  public Insets    insets = new Insets(0,0,0,0);
  public Rectangle bounds;
  /**
   * position is the spot in the grid for this node
   */
  public Rectangle position = new Rectangle();
  public ModelNode node;

  /**
   * Shared by every GridItem; it selects the axis used by addInsets and setGridPosition, so it
   * must be set before those calls.
   */
  public static   boolean  xCalc = true;
          
  
  /**
   * adds to the horizontal or vertical insets depending on xCalc class member
   * 
   * @param min minimum inset
   * @param max maximum inset
   */
  public void addInsets(int min, int max){
    // Insets accumulate; repeated calls add to the previous amounts rather than replacing them.
    if (xCalc){
        insets.left += min;
        insets.right += max;
    } else {
        insets.top += min;
        insets.bottom += max;
    }
  }

  /**
   * Returns the width or the height of the this node's widget.
   *
   * @param    xCalc if true get widget's width else widget's height
   * @return   the widget's width or height
   */
  public int getComponentSize(boolean xCalc){
    return xCalc?bounds.width:bounds.height;
  }
  
  /**
   * Returns x or y position(in pixels) of the widget for this node.
   *
   * @param    xCalc    if true get widget's x position, else y position
   * @return   widget's x or y location.
   */
  public int getComponentLocation(boolean xCalc){
    return xCalc?bounds.x:bounds.y;
  }
  
  
  /**
   * Sets the position to either x & width or y & height depending on the
   * class static member xCalc.
   *
   * @param ruler the x or y grid position
   * @param value the width or height in grid cells
   */
  public void setGridPosition(int ruler, int value){
    // Only the fields of one axis change; the other axis keeps its earlier values.
    if (xCalc){
        position.width = value;
        position.x = ruler;
    } else {
        position.height = value;
        position.y = ruler;
    }
  }
}
