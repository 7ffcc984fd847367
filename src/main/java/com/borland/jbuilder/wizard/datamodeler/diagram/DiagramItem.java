/*
 * The contract for a diagram shape that has a position, a size, a selection state and a text
 * label, and paints itself. The diagram core reads its edges and midpoints to route link lines
 * between shapes.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Graphics;

public interface DiagramItem {

  public void setTop(int top);

  public void setLeft(int left);

  public void setWidth(int width);

  public void setHeight(int height);

  public void setSelected(boolean selected);

  public int getHeight();

  public int getWidth();

  public boolean getSelected();

  public String getText();

  public void setText(String text);

  public int getMidHeight();

  public int getMidWidth();

  public int getTop();

  public int getLeft();

  public int getRight();

  public int getBottom();

  public void DiagramItemPaint(Graphics g);

}
