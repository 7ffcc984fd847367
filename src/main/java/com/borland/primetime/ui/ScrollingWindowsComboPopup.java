package com.borland.primetime.ui;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo popup of ScrollingWindowsComboBoxUI that scrolls sideways when its items are wider than
 * the combo box; the ScrollingComboBox makes room for the horizontal scroll bar.
 */
class ScrollingWindowsComboPopup extends BasicComboPopup {
  private final ScrollingWindowsComboBoxUI ui;

  protected void configureScroller() {
    super.configureScroller();
    // Only the horizontal policy changes; the vertical scroll bar keeps the base popup's setting.
    scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
    // The owning combo box adjusts the base bounds and is given the scroller, whose horizontal bar
    // may need room.
    return ScrollingWindowsComboBoxUI.getOwner(ui).scrollingComboComputePopupBounds(
        super.computePopupBounds(px, py, pw, ph), scroller);
  }

  ScrollingWindowsComboPopup(ScrollingWindowsComboBoxUI ui, JComboBox comboBox) {
    super(comboBox);
    this.ui = ui;
  }
}
