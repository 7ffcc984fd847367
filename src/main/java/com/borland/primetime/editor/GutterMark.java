package com.borland.primetime.editor;

import javax.swing.Icon;
import javax.swing.text.Style;

/**
 * A LineMark that also shows an icon in the gutter left of its line.
 */
public class GutterMark extends LineMark
{
  /**
   * A null icon leaves the line without a picture in the gutter.
   */
  private Icon icon;

  public GutterMark(Icon icon)
  {
    this.icon = icon;
  }

  public GutterMark(Icon icon, Style style)
  {
    super(style);
    this.icon = icon;
  }

  /**
   * A lightweight mark with no style: it shows an icon but does not color its line.
   */
  public GutterMark(boolean lightweight, Icon icon)
  {
    super(lightweight, null);
    this.icon = icon;
  }

  public Icon getIcon()
  {
    return icon;
  }

  public void setIcon(Icon icon)
  {
    this.icon = icon;
  }
}
