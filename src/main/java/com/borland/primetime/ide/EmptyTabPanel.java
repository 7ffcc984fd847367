/*
 * Placeholder tab panel showing a single desktop-colored child inside a lowered bevel border,
 * rebuilt whenever the look and feel changes.
 */
package com.borland.primetime.ide;

import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

class EmptyTabPanel extends JPanel {

    /**
     * Returns a tab character followed by a fixed label string.
     */
    public String toString() {
      return "\t" + "emptyLABEL";
    }

    public void updateUI() {
      super.updateUI();
      JPanel large = new JPanel();
      // Windows look-and-feel class names select the system desktop color; other looks read the
      // Desktop.background default.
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

    EmptyTabPanel(TabbedContentManager manager, LayoutManager layout) {
      super(layout);
    }
  }
