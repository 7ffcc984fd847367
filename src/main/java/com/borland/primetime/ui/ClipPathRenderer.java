/*
 * Draws list cells as a label and shortens long text in the middle so it fits the visible width.
 * getListCellRendererComponent copies the list's colors, font and the value's text onto this one
 * label. paint then measures that text against the enclosing viewport's width and swaps in the
 * ClipPath.clipCenter result when it is too wide.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.ClipPath;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ClipPathRenderer extends JLabel implements ListCellRenderer {
  /**
   * One-pixel empty border shared by every instance and applied in the constructor.
   */
  protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

// ListCellRenderer methods

  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {

    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    setFont(list.getFont());

    // A null value becomes an empty string, so paint can call length() on the text.
    setText( (value == null) ? "" : value.toString());

    return this;
  }

// Our methods

  public void paint(Graphics g) {
    String text = getText();

    int width = this.getWidth();
    Component c = this.getParent();
    // When a list paints through its CellRendererPane, the width of the first enclosing JViewport
    // is used in place of the label's own width.
    if (null != c && c instanceof CellRendererPane) {
      while (null != (c = c.getParent())) {
        if (c instanceof JViewport) {
          width = c.getWidth();
          break;
        }
      }
    }

    // Text of five characters or fewer, or a width of zero, is never clipped.
    if (width > 0 && text.length() > 5) {
      FontMetrics fm = g.getFontMetrics(this.getFont());
      if (fm != null) {
        int w = SwingUtilities.computeStringWidth(fm, text);
        if (w > width) {
          // The label's text is replaced by the clipped form; the next
          // getListCellRendererComponent call sets the full text again.
          setText(ClipPath.clipCenter(this.getFont(), text, width));
        }
      }
    }

    super.paint(g);
  }

  public ClipPathRenderer() {
    // Opaque so the selection or list background set per cell is actually filled, since a JLabel
    // does not paint its background by default.
    setOpaque(true);
    setBorder(noFocusBorder);
  }

}
