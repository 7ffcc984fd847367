package com.borland.primetime.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A label that asks for little width, so that long text never widens the layout it sits in; the
 * text is cut short by the label when the layout gives it less room, and shown whole in its tool
 * tip.
 */
public class NarrowLabel extends JLabel {

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    // Caps the width at NARROW_WIDTH (20); the height stays the label's own.
    d.width = Math.min(d.width, NarrowTextField.NARROW_WIDTH);
    return d;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void setText(String text) {
    super.setText(text);
    // Empty or null text clears the tool tip, so no empty tip appears.
    setToolTipText(text == null || text.length() == 0 ? null : text);
  }

  public NarrowLabel() {
    super();
  }
}
