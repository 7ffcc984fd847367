package com.borland.jbuilder.wizard.migration;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows the settings description like a label: read-only, label colours, skipped by Tab.
 */
class DescriptionTextArea extends JTextArea {
  public void updateUI() {
    // These settings are reapplied after each look-and-feel update, which would otherwise reset
    // the colours.
    super.updateUI();
    setEditable(false);
    setBackground(UIManager.getColor("Label.background"));
    setForeground(UIManager.getColor("Label.foreground"));
  }

  /**
   * Returning false lets Tab skip the area and keeps the keyboard focus out of it.
   */
  public boolean isFocusable() {
    return false;
  }
}
