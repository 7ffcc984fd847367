package com.borland.primetime.ui;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Metal combo popup that scrolls sideways when its items are wider than the combo box; the
 * ScrollingComboBox makes room for the horizontal scroll bar.
 */
class ScrollingMetalComboPopup extends MetalComboBoxUI.MetalComboPopup {
  /**
   * The scrolling UI, kept apart from the enclosing MetalComboBoxUI instance so the owning combo
   * box can be reached.
   */
  private final ScrollingMetalComboBoxUI ui;

  protected void configureScroller() {
    super.configureScroller();
    // Only the horizontal policy changes; the vertical scroll bar keeps the Metal popup's setting.
    scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
    // The owning combo box adjusts the base bounds and is given the scroller, whose horizontal bar
    // may need room.
    return ScrollingMetalComboBoxUI.getOwner(ui).scrollingComboComputePopupBounds(
        super.computePopupBounds(px, py, pw, ph), scroller);
  }

  /**
   * MetalComboPopup is an inner class of MetalComboBoxUI, so the UI is passed twice: once as the
   * scrolling UI that knows the combo box, once as the enclosing instance.
   */
  ScrollingMetalComboPopup(ScrollingMetalComboBoxUI ui, MetalComboBoxUI outer, JComboBox comboBox) {
    outer.super(comboBox);
    this.ui = ui;
  }
}
