package com.borland.primetime.ui;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Windows UI whose popup is a ScrollingWindowsComboPopup. Keeps the creating combo box so that
 * popup can reach it. The Windows combo box UI lies in a package that is absent off Windows and
 * closed to the IDE's classes on current JDKs, so this UI builds on the basic one, which takes the
 * Windows look-and-feel's colors and fonts.
 */
class ScrollingWindowsComboBoxUI extends BasicComboBoxUI {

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
