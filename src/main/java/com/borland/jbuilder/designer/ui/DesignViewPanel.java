package com.borland.jbuilder.designer.ui;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel that manages its own focus and uses the desktop color as background.
 */
class DesignViewPanel extends JPanel {

  public boolean isManagingFocus() {
    return true;
  }

  /**
   * Reapplied after super.updateUI, so a look-and-feel change keeps the desktop color.
   */
  public void updateUI() {
    super.updateUI();
    setBackground(UIManager.getColor("desktop"));
  }
}
