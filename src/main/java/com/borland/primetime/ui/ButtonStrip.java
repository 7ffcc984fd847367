package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A row of equally sized dialog buttons, right-aligned by default, with the standard OK, Cancel,
 * Help, Yes and No buttons made on request.
 */
public class ButtonStrip extends JPanel {
  /**
   * Pixel gap between buttons. The optional border adds 2 more, giving 8 px on every side.
   */
  static final int GAP = 6;

  private boolean rightAligned;
  private int orientation = SwingConstants.HORIZONTAL;

  /**
   * Makes a button with the given text and mnemonic (none when '\0'); when add is true it is
   * added to the strip.
   */
  public JButton createButton(String text, char mnemonic, boolean add) {
    JButton button = new JButton(text);
    // '\0' means no mnemonic, so the button keeps the default.
    if (mnemonic != '\0') {
      button.setMnemonic(mnemonic);
    }
    if (add) {
      add(button);
    }
    return button;
  }

  public JButton createButton(String text, boolean add) {
    return createButton(text, '\0', add);
  }

  public JButton createOkButton(boolean add) {
    return createButton(UiMessages.getMessage(0), '\0', add);
  }

  public JButton createCancelButton(boolean add) {
    return createButton(UiMessages.getMessage(1), '\0', add);
  }

  public JButton createHelpButton(boolean add) {
    // The mnemonic is the first character of another message, so an empty message would throw
    // StringIndexOutOfBoundsException.
    return createButton(UiMessages.getMessage(2), UiMessages.getMessage(10).charAt(0), add);
  }

  public JButton createYesButton(boolean add) {
    return createButton(UiMessages.getMessage(7), UiMessages.getMessage(24).charAt(0), add);
  }

  public JButton createNoButton(boolean add) {
    return createButton(UiMessages.getMessage(8), UiMessages.getMessage(26).charAt(0), add);
  }

  /**
   * SwingConstants.HORIZONTAL lays the buttons out in a row, VERTICAL in a column.
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
    // revalidate makes the layout run again with the new orientation.
    revalidate();
  }

  /**
   * Lays the visible buttons out in a row (or a column), all as wide as the widest and as high as
   * the highest.
   */
  class StripLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    /**
     * Hidden buttons are skipped here, in the count and in placement, so they take no room.
     */
    private Dimension cellSize(Container parent) {
      Dimension cell = new Dimension();
      Component[] children = parent.getComponents();
      for (int i = 0; i < children.length; i++) {
        if (children[i].isVisible()) {
          Dimension d = children[i].getPreferredSize();
          cell.width = Math.max(cell.width, d.width);
          cell.height = Math.max(cell.height, d.height);
        }
      }
      return cell;
    }

    private int visibleCount(Container parent) {
      int count = 0;
      Component[] children = parent.getComponents();
      for (int i = 0; i < children.length; i++) {
        if (children[i].isVisible()) {
          count++;
        }
      }
      return count;
    }

    public Dimension preferredLayoutSize(Container parent) {
      Dimension cell = cellSize(parent);
      // Three visible buttons of 80x25 laid out horizontally with no insets need 3*80 + 2*6 = 252
      // by 25. With none visible the gap term stays 0, not -6.
      int n = visibleCount(parent);
      Insets in = parent.getInsets();
      if (orientation == SwingConstants.VERTICAL) {
        return new Dimension(in.left + in.right + cell.width,
                             in.top + in.bottom + n * cell.height + Math.max(0, n - 1) * GAP);
      }
      return new Dimension(in.left + in.right + n * cell.width + Math.max(0, n - 1) * GAP,
                           in.top + in.bottom + cell.height);
    }

    public Dimension minimumLayoutSize(Container parent) {
      // Minimum equals preferred, so a parent layout never asks the strip to shrink its buttons.
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
      Dimension cell = cellSize(parent);
      Dimension pref = preferredLayoutSize(parent);
      Insets in = parent.getInsets();
      Component[] children = parent.getComponents();
      if (orientation == SwingConstants.VERTICAL) {
        int y = in.top;
        // In a column, right alignment moves the whole column to the right edge, but never left of
        // the left inset.
        int x = rightAligned ? Math.max(in.left, parent.getWidth() - in.right - cell.width) : in.left;
        for (int i = 0; i < children.length; i++) {
          if (children[i].isVisible()) {
            children[i].setBounds(x, y, cell.width, cell.height);
            y += cell.height + GAP;
          }
        }
        return;
      }
      int x = in.left;
      if (rightAligned) {
        // The run is pref.width minus the insets. A 400 wide parent with a 252 run puts x at 148.
        // Math.max keeps it at the left inset when the parent is too narrow.
        x = Math.max(in.left, parent.getWidth() - in.right - (pref.width - in.left - in.right));
      }
      // Centres the row vertically. A parent lower than a button puts it at the top inset instead
      // of above it.
      int y = in.top + Math.max(0, (parent.getHeight() - in.top - in.bottom - cell.height) / 2);
      for (int i = 0; i < children.length; i++) {
        if (children[i].isVisible()) {
          children[i].setBounds(x, y, cell.width, cell.height);
          x += cell.width + GAP;
        }
      }
    }
  }

  /**
   * @param border     whether the strip keeps a margin of its own around the buttons
   * @param rightAlign whether the buttons sit at the right end of the strip, else at the left
   */
  public ButtonStrip(boolean border, boolean rightAlign) {
    rightAligned = rightAlign;
    super.setLayout(new StripLayout());
    if (border) {
      setBorder(new EmptyBorder(GAP + 2, GAP + 2, GAP + 2, GAP + 2));
    }
  }

  public ButtonStrip(boolean border) {
    this(border, true);
  }

  public ButtonStrip() {
    this(true, true);
  }
}
