package com.borland.jbuilder.designer.ui;

import javax.swing.JPanel;

/**
 * Panel that manages its own focus.
 */
class Select extends JPanel {

  /**
   * True lets Tab keystrokes reach the panel instead of moving focus.
   */
  public boolean isManagingFocus() {
    return true;
  }
}
