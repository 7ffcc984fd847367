/*
 * Renders ResultItem entries in a JList as one reused label, choosing font and color from each
 * item's style code: plain black for OK, red for BAD, bold black for BOLD.
 */
package com.borland.jbuilder.wizard.jbx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ResultListCellRenderer extends JLabel implements ListCellRenderer {
  Font boldFont;
  Font baseFont;

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {

    // Both fonts are derived once from the first list rendered and then reused, so the bold font
    // keeps that list's face and size.
    if (baseFont == null) {
      baseFont = list.getFont();
      boldFont = new Font(baseFont.getName(), Font.BOLD, baseFont.getSize());
    }
    if (value instanceof ResultItem) {
      ResultItem item = (ResultItem) value;
      switch (item.getType()) {
        case ResultItem.OK:
          setFont(baseFont);
          setForeground(Color.black);
          break;
        case ResultItem.BAD:
          setFont(baseFont);
          setForeground(Color.red);
          break;
        case ResultItem.BOLD:
          setFont(boldFont);
          setForeground(Color.black);
          break;
        default:
          break;
      }
      setText(item.getData());
    }
    return this;
  }
}
