/*
 * Combo box whose preferred width is capped at 360 pixels, while its preferred height stays the
 * normal Swing value.
 */
package com.borland.jbuilder.wizard.newproject;

import java.awt.Dimension;

import javax.swing.JComboBox;

class WidthLimitedComboBox extends JComboBox {
   public Dimension getPreferredSize() {
      Dimension preferredSize = super.getPreferredSize();
      preferredSize.width = Math.min(preferredSize.width, 360);
      return preferredSize;
   }
}
