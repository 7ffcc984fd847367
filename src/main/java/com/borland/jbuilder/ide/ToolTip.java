package com.borland.jbuilder.ide;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JRootPane;
import javax.swing.JToolTip;

/**
 * Tooltip whose preferred width is kept within the width of its root pane.
 */
public class ToolTip
    extends JToolTip {
  /**
   * Width is reduced to 8 pixels less than the root pane when it would be wider. Assumes the
   * component has a JRootPane ancestor; otherwise the loop reaches null and throws.
   */
  public Dimension getPreferredSize() {
    Dimension preferred = super.getPreferredSize();
    Component parent = getComponent().getParent();
    while (!(parent instanceof JRootPane)) {
      parent = parent.getParent();
    }
    Dimension size = parent.getSize();
    if (preferred.width > size.width) {
      preferred.width = size.width - 8;
    }
    return preferred;
  }
}
