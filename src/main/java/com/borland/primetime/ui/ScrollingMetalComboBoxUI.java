package com.borland.primetime.ui;

import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Metal UI whose popup is a ScrollingMetalComboPopup. Keeps the creating combo box so that popup
 * can reach it.
 */
class ScrollingMetalComboBoxUI extends MetalComboBoxUI {

  // Gives the popup access to the combo box that created this UI.
  static ScrollingComboBox getOwner(ScrollingMetalComboBoxUI ui) {
    return ui.owner;
  }

  protected ComboPopup createPopup() {
    return new ScrollingMetalComboPopup(this, this, this.comboBox);
  }

  private final ScrollingComboBox owner;

  ScrollingMetalComboBoxUI(ScrollingComboBox owner) {
    this.owner = owner;
  }
}
