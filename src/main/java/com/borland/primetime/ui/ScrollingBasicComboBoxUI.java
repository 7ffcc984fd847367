package com.borland.primetime.ui;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Basic UI whose popup is a ScrollingBasicComboPopup. Keeps the creating combo box so that popup
 * can reach it.
 */
class ScrollingBasicComboBoxUI extends BasicComboBoxUI {

  // Gives the popup access to the combo box that created this UI.
  static ScrollingComboBox getOwner(ScrollingBasicComboBoxUI ui) {
    return ui.owner;
  }

  protected ComboPopup createPopup() {
    return new ScrollingBasicComboPopup(this, this.comboBox);
  }

  private final ScrollingComboBox owner;

  ScrollingBasicComboBoxUI(ScrollingComboBox owner) {
    this.owner = owner;
  }
}
