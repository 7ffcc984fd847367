package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Graphics;

/**
 * DiagramCore lays out, hit-tests and routes links through these bounds alone, so they must all be
 * in the same pixel coordinates.
 */
public interface DiagramItem {

  public void setTop(int param);

  public void setLeft(int param);

  public void setWidth(int param);

  public void setHeight(int param);

  public void setSelected(boolean param);

  public int getHeight();

  public int getWidth();

  public boolean getSelected();

  public String getText();

  public void setText(String param);

  public int getMidHeight();

  public int getMidWidth();

  public int getTop();

  public int getLeft();

  public int getRight();

  public int getBottom();

  public void DiagramItemPaint(Graphics g);

}
