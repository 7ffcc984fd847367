package com.borland.primetime.ui;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

/**
 * Windows UI whose popup is a ScrollingWindowsComboPopup. Keeps the creating combo box so that
 * popup can reach it.
 */
class ScrollingWindowsComboBoxUI extends WindowsComboBoxUI {

  // Gives the popup access to the combo box that created this UI.
  static ScrollingComboBox getOwner(ScrollingWindowsComboBoxUI ui) {
    return ui.owner;
  }

  protected ComboPopup createPopup() {
    return new ScrollingWindowsComboPopup(this, this.comboBox);
  }

  private final ScrollingComboBox owner;

  ScrollingWindowsComboBoxUI(ScrollingComboBox owner) {
    this.owner = owner;
  }
}
