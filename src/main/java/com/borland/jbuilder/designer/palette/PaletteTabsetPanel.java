package com.borland.jbuilder.designer.palette;

import com.borland.jbcl.control.TabsetPanel;

import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * This class exists to customize the look of the palette TabsetPanel.
 */
class PaletteTabsetPanel
      extends TabsetPanel {
   //------------------------------------------------------------//
   //  protected methods: overrides of TabsetPanel and Component
   //------------------------------------------------------------//

   protected void findParentWindow() {
      // intentionally does nothing
   }

   /**
    * Paints the border around the TabsetPanel.
    * @param g    The Graphics context to draw with.
    */
   public void paintBorder(Graphics g) {
      // findParentWindow is overridden to do nothing.
      super.paintBorder(g);
      // In addition to the standard TabsetPanel border, draw a highlight
      // line along the left edge below the tab bar.
      g.setColor(SystemColor.controlLtHighlight);
      // Drawn at x 0 from just above the bottom of the tab bar to past the panel's bottom edge.
      g.drawLine(0, tabBarHeight - 1, 0, getSize().height + 1);
   }

   PaletteTabsetPanel() {
      // The border height is zero; paintBorder still draws the left highlight.
      setBorderHeight(0);
   }
}
