/*
 * Supplies move and resize status text for containers laid out by java.awt.GridLayout, and
 * registers itself for that layout class when the tool is loaded. During a move it outlines the
 * container's whole inner area and reports the order position computed by calcBestZ.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.designer.ui.opt.SelectBoxes;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
*   GridLayoutAssistant --
*      Implements a limited assistance for the java.awt.GridLayout
*/
public class GridLayoutAssistant extends BasicLayoutAssistant
{
  /**
  *   Override to provide "z" style feedback.
  */
  public String prepareMoveStatus(ModelNode node, ModelNode nodeFrom, Point where, SelectBoxes selectFrame, Point maxExtentPoint)
  {
    Container c = nodeFrom.subcomponent.getAsContainer();
    // The inner area excludes the insets. For bounds of 200 by 100 with insets of 5 on every side,
    // r becomes x 5, y 5, width 190, height 90 in container coordinates.
    Insets i = c.getInsets();
    Point topLeft = DesignView.componentAbsLocation(c);
    Rectangle r = c.getBounds();

    r.x = i.left;
    r.y = i.top;
    r.width -= i.left + i.right;
    r.height -= i.top + i.bottom;

    String status =  String.valueOf(nodeFrom) + " z: " + calcBestZ(node, nodeFrom, where, null, r);
    // Shifting by the container's absolute location puts the inner area in absolute coordinates
    // for the selection frame; a container at (100, 50) with those insets places the frame at
    // (105, 55).
    topLeft.x += r.x;
    topLeft.y += r.y;
    selectFrame.show(0, topLeft, new Dimension(r.width, r.height), 2);
    return status;
  }


  public String prepareResizeStatus(ModelNode node, Point nib, Dimension extent)
  {
    // Resizing always gets the same localized message, whatever the nib or extent.
    return UiStrings.getString( 59 );
  }


  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    UIDesigner.registerAssistant(GridLayoutAssistant.class, "java.awt.GridLayout", true);
  }
}
