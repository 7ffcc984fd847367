package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * An etched line (shadow above or left of a highlight) along the chosen edges of a component.
 * Each edge has a group of four bits in the edge mask; an edge is drawn when any bit of its group
 * is set: EDGE_TOP (0x000F), EDGE_LEFT (0x00F0), EDGE_BOTTOM (0x0F00), EDGE_RIGHT (0xF000).
 */
public class EdgeBorder extends AbstractBorder {
  /**
   * Any bit of a group turns its edge on, so 0x0001 draws the top just as EDGE_TOP does; EDGE_ALL
   * sets every group.
   */
  public static final int EDGE_TOP = 0x000F;
  public static final int EDGE_LEFT = 0x00F0;
  public static final int EDGE_BOTTOM = 0x0F00;
  public static final int EDGE_RIGHT = 0xF000;
  public static final int EDGE_ALL = 0xFFFF;

  protected int edges;

  public int getEdges() {
    return edges;
  }

  public void setEdges(int edges) {
    this.edges = edges;
  }

  /**
   * Returns a new Insets on each call, so the caller may change it freely.
   */
  public Insets getBorderInsets(Component c) {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    // Two pixels for each drawn edge, one for the shadow line and one for the highlight. Example:
    // EDGE_TOP | EDGE_BOTTOM (0x0F0F) gives insets 2, 0, 2, 0.
    insets.top = (edges & EDGE_TOP) != 0 ? 2 : 0;
    insets.left = (edges & EDGE_LEFT) != 0 ? 2 : 0;
    insets.bottom = (edges & EDGE_BOTTOM) != 0 ? 2 : 0;
    insets.right = (edges & EDGE_RIGHT) != 0 ? 2 : 0;
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color shadow = UIManager.getColor("Separator.shadow");
    Color highlight = UIManager.getColor("Separator.highlight");
    // Fallbacks for a look and feel that defines no separator colors.
    if (shadow == null) shadow = Color.gray;
    if (highlight == null) highlight = Color.white;
    int right = x + width - 1;
    int bottom = y + height - 1;
    if ((edges & EDGE_TOP) != 0) {
      g.setColor(shadow);
      g.drawLine(x, y, right, y);
      g.setColor(highlight);
      g.drawLine(x, y + 1, right, y + 1);
    }
    if ((edges & EDGE_LEFT) != 0) {
      g.setColor(shadow);
      g.drawLine(x, y, x, bottom);
      g.setColor(highlight);
      g.drawLine(x + 1, y, x + 1, bottom);
    }
    // On the bottom and right edges the shadow is the inner line, so on every edge the shadow
    // stays above or left of the highlight.
    if ((edges & EDGE_BOTTOM) != 0) {
      g.setColor(shadow);
      g.drawLine(x, bottom - 1, right, bottom - 1);
      g.setColor(highlight);
      g.drawLine(x, bottom, right, bottom);
    }
    if ((edges & EDGE_RIGHT) != 0) {
      g.setColor(shadow);
      g.drawLine(right - 1, y, right - 1, bottom);
      g.setColor(highlight);
      g.drawLine(right, y, right, bottom);
    }
  }

  public EdgeBorder(int edges) {
    this.edges = edges;
  }

  public EdgeBorder() {
    this(EDGE_ALL);
  }
}
