/*
 * Placeholder panel showing a single desktop-colored child inside a lowered bevel border, rebuilt
 * whenever the look and feel changes.
 */
package com.borland.primetime.ide;

import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

class EmptyDesktopPanel extends JPanel {

    public void updateUI() {
      super.updateUI();
      JPanel large = new JPanel();
      // Windows look-and-feel class names select the system desktop color; any other look and feel
      // uses the Desktop.background default.
      if (UIManager.getLookAndFeel().getClass().getName().startsWith(
          "com.sun.java.swing.plaf.windows")) {
        large.setBackground(SystemColor.desktop);
      }
      else {
        large.setBackground(UIManager.getColor("Desktop.background"));

      }
      // Clears the old child first, so repeated updateUI calls leave only one.
      removeAll();
      add(large);
      setBorder(BorderFactory.createLoweredBevelBorder());
    }

    EmptyDesktopPanel(ToolBarContentManager manager, LayoutManager layout) {
      super(layout);
    }
  }
