/*
 * Paints a ColorCombo's selected color as its displayed value. getListCellRendererComponent keeps
 * the label text blank and sets the background to the combo's color. The label UI installed by
 * updateUI ignores the text and fills the inner area with that color, adding the combo's disabled
 * texture while the combo is disabled.
 */
package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Renders the selected color of a ColorCombo as its current value.
 */
class ColorCellRenderer extends DefaultListCellRenderer {
  final private ColorCombo combo;

  public void updateUI() {
    setUI(new BasicLabelUI() {
      final ColorCellRenderer renderer = ColorCellRenderer.this;

      public void paint(Graphics g, JComponent c) {
        renderer.setOpaque(true);

        Rectangle paintViewR = new Rectangle();
        Insets paintViewInsets = new Insets(0, 0, 0, 0);

        c.getInsets(paintViewInsets);
        // The fill sits one pixel in from the left and right insets; with zero insets, a 50x20
        // component gets x=1, y=0 and a 48x20 fill.
        paintViewR.x = paintViewInsets.left + 1;
        paintViewR.y = paintViewInsets.top;
        paintViewR.width = c.getWidth() -
            (paintViewInsets.left + paintViewInsets.right) - 2 + 1 - 1;
        paintViewR.height = c.getHeight() -
            (paintViewInsets.top + paintViewInsets.bottom);

        g.setColor(ColorCellRenderer.this.combo.getSelectedColor());
        g.fillRect(paintViewR.x, paintViewR.y, paintViewR.width,
                   paintViewR.height);
        if (!ColorCellRenderer.this.combo.isEnabled()) {
          ColorCellRenderer.this.combo.drawDisabledTexture(g, paintViewR.x, paintViewR.y, paintViewR.width,
              paintViewR.height);
        }
      }
    });
  }

  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    Component c = super.getListCellRendererComponent(list, value, index,
        isSelected, cellHasFocus);
    // Two spaces give the label a nonzero text size for layout; the painter above never draws the
    // text.
    setText("  ");
    setBackground(this.combo.getSelectedColor());
    return c;
  }

  ColorCellRenderer(ColorCombo combo) {
    this.combo = combo;
  }
}
