package com.borland.primetime.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A text field that asks for little width, so that long text never widens the layout it sits in;
 * the layout's fill decides its real width.
 */
public class NarrowTextField extends JTextField {
  /**
   * Shared with NarrowLabel, so both ask for at most 20 pixels of width.
   */
  static final int NARROW_WIDTH = 20;

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width = Math.min(d.width, NARROW_WIDTH);
    return d;
  }

  /**
   * Minimum equals preferred, so the cap also holds in layouts that use the minimum size.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public NarrowTextField() {
    super();
  }
}
