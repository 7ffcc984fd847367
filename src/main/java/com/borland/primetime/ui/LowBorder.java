package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A thin lowered border, one pixel of shadow at the top and left and one of highlight at the
 * bottom and right, as used around status bar fields.
 */
public class LowBorder extends AbstractBorder {

  /**
   * One pixel per side, matching the single lines painted. This overload returns a new Insets on
   * each call.
   */
  public Insets getBorderInsets(Component c) {
    return new Insets(1, 1, 1, 1);
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.top = insets.left = insets.bottom = insets.right = 1;
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color shadow = UIManager.getColor("controlShadow");
    Color highlight = UIManager.getColor("controlLtHighlight");
    g.setColor(shadow != null ? shadow : Color.gray);
    g.drawLine(x, y, x + width - 1, y);
    g.drawLine(x, y, x, y + height - 1);
    // The highlight is drawn after the shadow, so it takes the bottom-left and top-right corner
    // pixels.
    g.setColor(highlight != null ? highlight : Color.white);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
  }
}
