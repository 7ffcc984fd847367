package com.borland.primetime.ide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that strikes its cell through with a red line.
 */

class MessageCellRenderer
    extends DefaultTreeCellRenderer {

  /**
   * After normal painting, a red line is drawn across the vertical middle. Example: height 17 puts
   * it at y 8.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    g.setColor(Color.red);
    Dimension dimension = getSize();
    g.drawLine(0, dimension.height / 2, dimension.width - 1,
               dimension.height / 2);
  }

  MessageCellRenderer(AddLogOrDebugMessageAction owner) {}
}
